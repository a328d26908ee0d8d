/*
 * Shows the subscription screen: either the user's current subscription state or a list of four
 * store subscriptions to buy, handling purchases through the Play Billing client. onCreate builds
 * the agreement links, connects the billing client and then calls prepareView, which picks a panel
 * from the current user held by MyApplication and the email-registration preference. Purchases
 * come back through onPurchasesUpdated, are acknowledged if needed, stored via PrefService and
 * then confirmed by refreshing the stored session, whose result goes to subscriptionObserver. The
 * fields checkedIndex and isFixStarted carry state across a login round trip and a visit to the
 * store's subscription page.
 */
package xyz.fenveza.relaxation.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import xyz.fenveza.relaxation.MyApplication;
import xyz.fenveza.relaxation.Provider.PrefManager;
import xyz.fenveza.relaxation.R;
import xyz.fenveza.relaxation.Utils.LocaleManager;
import xyz.fenveza.relaxation.Utils.Util;
import xyz.fenveza.relaxation.api.model.Resources;
import xyz.fenveza.relaxation.entity.relax_app_model.User;
import xyz.fenveza.relaxation.ui.activities.LoginActivity;
import xyz.fenveza.relaxation.ui.activities.PolicyActivity;
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter;
import xyz.fenveza.relaxation.util.PrefService;

public class GooglePlayBillingActivity extends AppCompatActivity implements PurchasesUpdatedListener {



    /**
     * Built and connected in setUpBillingClient, called from onCreate; every later billing call
     * relies on this being set, and onDestroy ends its connection.
     */
    private BillingClient billingClient;

    private View contentPurchase;
    private TextView text_agree2;
    private View progressBar;
    private PrefManager prf;
    /**
     * Lazily resolved through Koin on the first getValue call, so injection happens only when the
     * presenter or preferences are first used.
     */
    private Lazy<AuthPresenter> presenter = KoinJavaComponent.inject(AuthPresenter.class);
    private Lazy<PrefService> prefService = KoinJavaComponent.inject(PrefService.class);
    private static final  int  RQ_CODE_LOGIN = 100;

    private LinearLayout first_purchase,second_purchase,third_purchase,fourth_purchase;
    /**
     * Index of the subscription picked before the login screen was opened; -1 means no pick is
     * pending.
     */
    private int checkedIndex = -1;
    /**
     * isFixStarted is true after the on-hold fix button has opened the store page, so the next
     * click re-checks the session instead of opening it again.
     */
    private boolean isCheckPurchasing, isFixStarted;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleManager before the activity uses it, so the
        // strings this screen loads come from the context that call returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Replaces one URLSpan from the agreement HTML with a ClickableSpan over the same range and
     * flags, so a tap opens PolicyActivity instead of treating the href as a web address.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // The href values are matched literally; any other href gets a ClickableSpan that
                // does nothing on click.
                if (span.getURL().equals("terms_of_services"))
                {
                    Intent in = new Intent(getApplicationContext(), PolicyActivity.class);
                    // Only the terms link passes this extra; the privacy link starts
                    // PolicyActivity without extras.
                    in.putExtra("R.id.term_and_services",R.id.term_and_services);
                    startActivity(in);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                }
                else if (span.getURL().equals("privacy_policy"))
                {
                    Intent in = new Intent(getApplicationContext(), PolicyActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan keeps LinkMovementMethod from also handling the original link when
        // the range is tapped.
        strBuilder.removeSpan(span);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        // The same formatted condition text, with the store name filled into both placeholders, is
        // used for two views.
        String text = getString(R.string.description_condition, "Play Market", "Play Market");

        TextView text_condition =  findViewById(R.id.text_condition);
        text_condition.setText(text);

        TextView text_agree1 =  findViewById(R.id.text_agree1);
        text_agree1.setText(text);

        text_agree2 =   findViewById(R.id.text_agree2);
        TextView subscriptions_terms =   findViewById(R.id.subscriptions_terms);

        prf = new PrefManager(getApplicationContext());


        String htmlText = getResources().getString(R.string.description_agree);
        CharSequence  sequence = Html.fromHtml(htmlText);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every link span across the whole parsed text so each one can be swapped in the
        // loop below.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }

        // The same builder is set on two views; both need LinkMovementMethod or the clickable
        // spans would not receive taps.
        subscriptions_terms.setText(strBuilder);
        subscriptions_terms.setMovementMethod(LinkMovementMethod.getInstance());

        text_agree2.setText(strBuilder);
        text_agree2.setMovementMethod(LinkMovementMethod.getInstance());


        // Both panels start hidden; prepareView decides which one to show once the user state is
        // known.
        findViewById(R.id.content_subs).setVisibility(View.GONE);
        findViewById(R.id.dialog_content).setVisibility(View.GONE);

        initView();
        // Connecting here starts the asynchronous SKU query, which fills the four purchase slots
        // and hides the progress bar when it answers.
        setUpBillingClient();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.subscribe));
        // After setSupportActionBar the toolbar is the action bar, so the Up arrow is enabled on
        // it here; the Up tap is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A logged-in user's session is refreshed first, so the view is built from the server
        // state. Without a login it is built from MyApplication's user, which may be null.
        if(prefService.getValue().isLoggedIn()) {
            presenter.getValue().loginWithStoredSession(null,null,null).observe(this, resources -> {
                    prepareView();
            });
        }else prepareView();

    }



    @Override
    protected void onResume() {
        // After the fix button has opened the store page (isFixStarted true), returning to the
        // screen relabels the button to the verify action.
        super.onResume();
        ((Button)findViewById(R.id.button_subs)).setText( !isFixStarted ? R.string.fix_now : R.string.verify_subscription);
        ((Button)findViewById(R.id.button_subs)).getParent().requestLayout();

    }

    /**
     * True only when a current user exists and its paid count is above zero.
     */
    public boolean checkSUBSCRIBED()
    {
        return (MyApplication.getInstance().getCurrentUser() != null && MyApplication.getInstance().getCurrentUser().getPaid() > 0);
    }

    /**
     * Shows the status panel for on-hold, recovered, or other subscriptions and hides the purchase
     * dialog and both agreement texts; the current user must be non-null here.
     */
    private void showPaidEmailInfo(){
        findViewById(R.id.dialog_content).setVisibility(View.GONE);
        findViewById(R.id.text_agree1).setVisibility(View.GONE);
        findViewById(R.id.text_agree2).setVisibility(View.GONE);
        findViewById(R.id.content_subs).setVisibility(View.VISIBLE);
        // On hold: the button works as a two-step toggle. The first click opens the store's
        // subscription page; the second refreshes the session and rebuilds the screen through
        // prepareView.
        if("ON_HOLD".equals(MyApplication.getInstance().getCurrentUser().getSubsStatus())){
            findViewById(R.id.text_subs_name).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.text_subs_name)).setText(Html.fromHtml(getString(R.string.subs_status, getString(R.string.subs_on_hold))));
            ((TextView)findViewById(R.id.text_subs_date)).setText(R.string.subs_hold);
            findViewById(R.id.text_subs_platform).setVisibility(View.GONE);
            findViewById(R.id.button_subs).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.button_subs)).setText(R.string.fix_now);
            findViewById(R.id.button_subs).setOnClickListener(view -> {
                        if(isFixStarted){
                            ((Button)findViewById(R.id.button_subs)).setText(R.string.fix_now);
                            presenter.getValue().loginWithStoredSession(null,null,null).observe(GooglePlayBillingActivity.this, resources -> {
                                prepareView();
                            });
                            // Resetting the flag sends the next click back to the store page.
                            isFixStarted = false;
                        }else {
                            openGPlaySubs();
                            isFixStarted = true;
                        }

                    }
            );
        }else if("RECOVERED".equals(MyApplication.getInstance().getCurrentUser().getSubsStatus())){
            findViewById(R.id.text_subs_name).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.text_subs_name)).setText(Html.fromHtml(getString(R.string.subs_status, "RECOVERED")));
            ((TextView)findViewById(R.id.text_subs_date)).setText(R.string.subs_status_recovered);
            findViewById(R.id.text_subs_platform).setVisibility(View.GONE);
            findViewById(R.id.button_subs).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.button_subs)).setText(android.R.string.ok );
            // For a recovered subscription the button just closes the screen.
            findViewById(R.id.button_subs).setOnClickListener(view ->  GooglePlayBillingActivity.this.finish());
        }else {
            findViewById(R.id.text_subs_name).setVisibility(View.VISIBLE);
            String subsName = getString(R.string.subs_status, getString(R.string.subs_inactive));
            // A non-null platform other than GooglePlay is named after the inactive status; a null
            // or GooglePlay platform adds nothing.
            if(!"GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay()) && MyApplication.getInstance().getCurrentUser().getPlatformPay() != null)
                subsName +=  getString(R.string.subs_platform, MyApplication.getInstance().getCurrentUser().getPlatformPay());
            ((TextView) findViewById(R.id.text_subs_name)).setText(Html.fromHtml(subsName));

            findViewById(R.id.text_subs_platform).setVisibility(View.GONE);


            ((TextView) findViewById(R.id.text_subs_date)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) findViewById(R.id.text_subs_date)).setText(R.string.subscription_on_site);
        }
    }

    /**
     * Opens the store's subscription management page in a Custom Tab, adding a sku parameter built
     * from the user's licence period and UHD flag.
     */
    private void openGPlaySubs(){
        String  subsType = MyApplication.getInstance().getCurrentUser().getLicencePeriod();
        int uhd = MyApplication.getInstance().getCurrentUser().getUhd();

        // A uhd value above zero picks the "_uhd" suffix, otherwise "_hd"; the prefix and suffix
        // together are at least 8 characters.
        subsType = "&sku=" + subsType + ( uhd > 0 ? "_uhd" : "_hd");

        // A parameter under 10 characters is dropped: a one-character period gives "&sku=x_hd", 9
        // characters, so the page opens without a sku.
        if(subsType.length() < 10) subsType = "";

        Intent i = new Intent(Intent.ACTION_VIEW);
        final String URL = "https://play.google.com/store/account/subscriptions?package=com.example.rideapp" + subsType;
        i.setData(Uri.parse(URL));

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // Only the Custom Tab launch opens the page; the Intent built above is never started.
        customTabsIntent.launchUrl(this, Uri.parse(URL));
    }

    /**
     * Fills the status panel for a paid or validly subscribed user; a GooglePlay subscription on
     * hold is routed to showPaidEmailInfo instead.
     */
    private void showPaidInfo() {
        if(MyApplication.getInstance().getCurrentUser() != null && "GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay()) && "ON_HOLD".equals(MyApplication.getInstance().getCurrentUser().getSubsStatus())) {
            showPaidEmailInfo();
            return;
        }

        findViewById(R.id.content_subs).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_content).setVisibility(View.GONE);
        // fill subscriptions data
        if(MyApplication.getInstance().getCurrentUser() != null) {
            // The text is HTML built step by step: tier and period name, then either the paying
            // platform or the full description with an optional status line.
            String subsName = getString(R.string.subs_active_name, Util.getSubsType(MyApplication.getInstance().getCurrentUser().getMaxResolution()),
                    Util.getSubsPeriodName(this, MyApplication.getInstance().getCurrentUser().getLicencePeriod()));

            // Any non-null platform other than GooglePlay is named and the agreement texts stay
            // hidden; a GooglePlay or null platform shows the full description and the agreement
            // texts.
            if(!"GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay()) && MyApplication.getInstance().getCurrentUser().getPlatformPay() != null)
                subsName +=  getString(R.string.subs_platform, MyApplication.getInstance().getCurrentUser().getPlatformPay());
            else {
                subsName +=  getString(R.string.subs_active_name_full);
                if(!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getSubsStatus()))
                    subsName +=  "<br><br>" + getString(R.string.subs_status, MyApplication.getInstance().getCurrentUser().getSubsStatus());

                // Only a canceled subscription shows the resubscribe link, which needs
                // LinkMovementMethod so its link responds to taps.
                if(User.CANCELED.equals(MyApplication.getInstance().getCurrentUser().getSubsStatus())) {
                    findViewById(R.id.text_resubscribe).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.text_resubscribe)).setMovementMethod(LinkMovementMethod.getInstance());
                }

                findViewById(R.id.text_agree1).setVisibility(View.VISIBLE);
                findViewById(R.id.text_agree2).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.text_subs_name)).setText(Html.fromHtml(subsName));

            // The end date is formatted with the device's medium date format for the current
            // locale.
            String activeDate = getString(R.string.subs_active_till_1, DateFormat.getMediumDateFormat(this).format(MyApplication.getInstance().getCurrentUser().getActiveTo()) );
            ((TextView) findViewById(R.id.text_subs_date)).setText(Html.fromHtml(activeDate));

            // The on-site notice is shown only when payment came from a platform other than
            // GooglePlay.
            findViewById(R.id.text_subs_platform).setVisibility("GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay())? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.text_subs_platform)).setText(R.string.subscription_on_site);
        }
    }


    /**
     * Chooses between the status panel and the purchase list. A user with paid above zero, or a
     * GooglePlay payment with a valid status, gets showPaidInfo; otherwise a non-email user with
     * no platform or GooglePlay gets the purchase list, and everyone else gets showPaidEmailInfo.
     */
    private void prepareView() {
        findViewById(R.id.content_subs).setVisibility(View.VISIBLE);
        boolean isSubFromEmail = prf.getBooleanFalse(PrefManager.IS_EMAIL_REGISTER);

        if( MyApplication.getInstance().getCurrentUser() != null &&
                (MyApplication.getInstance().getCurrentUser().getPaid() > 0 ||
                 ("GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay()) && MyApplication.getInstance().getCurrentUser().hasValidSubsStatus()))
            ) {
            showPaidInfo();
        }else {

            // Example: no current user and no email registration passes this test, and since
            // checkSUBSCRIBED is then false, the four purchase options are shown.
            if( !isSubFromEmail && (MyApplication.getInstance().getCurrentUser() == null ||
                    TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getPlatformPay()) ||
                    "GooglePlay".equals(MyApplication.getInstance().getCurrentUser().getPlatformPay()))) {
                if( !checkSUBSCRIBED() ){
                    contentPurchase.setVisibility(View.VISIBLE);

                    // Click listeners are attached only when the purchase list is actually shown.
                    initClickListeners();

                    findViewById(R.id.dialog_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_subs).setVisibility(View.GONE);

                }else showPaidInfo();
            }else showPaidEmailInfo();
        }
    }

    /**
     * Caches the purchase rows and panels; the progress bar starts visible and is hidden when the
     * SKU query answers or a purchase turns out pending or unknown.
     */
    private void initView() {
        first_purchase = findViewById(R.id.first_purchase);
        second_purchase = findViewById(R.id.second_purchase);
        third_purchase = findViewById(R.id.third_purchase);
        fourth_purchase = findViewById(R.id.fourth_purchase);

        contentPurchase =  findViewById(R.id.content_purchase);

        progressBar = findViewById(R.id.progress_bat);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Row positions 0 to 3 are the indexes into the SKU list that startSubscription launches.
     */
    private void initClickListeners() {
        first_purchase.setOnClickListener(view -> startSubscription(0));
        second_purchase.setOnClickListener(view -> startSubscription(1));
        third_purchase.setOnClickListener(view -> startSubscription(2));
        fourth_purchase.setOnClickListener(view -> startSubscription(3));
    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // On OK each returned purchase is handled in turn, with the progress bar shown while the
        // server confirmation runs.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            progressBar.setVisibility(View.VISIBLE);
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // If the item is already owned, the billing client's cached subscription purchases are
            // read and handled the same way as new ones.
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                for (Purchase purchase : alreadyPurchases) {
                    handlePurchase(purchase);
                }
            }
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // Response codes other than OK, already owned and canceled are ignored without any
            // message.
            Toast.makeText(this, "Subscription Canceled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles a purchase by its state. Purchased and unacknowledged ones are acknowledged first;
     * already acknowledged ones are stored and confirmed straight away. Pending and unknown ones
     * hide the progress bar and show a toast.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if(!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    // The purchase JSON is stored and the session refreshed only after the
                    // acknowledgement returns OK; a failed acknowledgement leaves the screen
                    // unchanged.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                prefService.getValue().storeGoogleSubs(purchase.getOriginalJson());
                                // Refreshing the stored session lets the server see the new
                                // purchase; subscriptionObserver decides whether to close the
                                // screen.
                                LiveData<Resources<Boolean>> resp = presenter.getValue().loginWithStoredSession(null, null, null);
                                resp.observe(GooglePlayBillingActivity.this, GooglePlayBillingActivity.this.subscriptionObserver);

                        }
                    });
                }else{
                        Toast.makeText(this, "Purchase is acknowledged. Success", Toast.LENGTH_SHORT).show();
                        PrefManager prf = new PrefManager(getApplicationContext());
                        // A SUBSCRIBED flag is written to preferences and the purchase token is
                        // passed to the session refresh, unlike the unacknowledged path, which
                        // passes null.
                        prf.setString("SUBSCRIBED", "TRUE");
                        prefService.getValue().storeGoogleSubs(purchase.getOriginalJson());
                        LiveData<Resources<Boolean>> resp = presenter.getValue().loginWithStoredSession(purchase.getPurchaseToken(), null, null);
                        resp.observe(GooglePlayBillingActivity.this, GooglePlayBillingActivity.this.subscriptionObserver);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Purchase Status Unknown!!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * On a successful acknowledgement, checks the cached subscriptions: with none, it reloads the
     * SKU list; otherwise it stores the first purchase and refreshes the session for
     * subscriptionObserver.
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                Purchase.PurchasesResult pResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                if(pResult.getPurchasesList().isEmpty()) {
                    Toast.makeText(GooglePlayBillingActivity.this, "Subscription Success! " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
                    getSubscription();
                }else {
                    Purchase purchase = pResult.getPurchasesList().get(0);
                    prefService.getValue().storeGoogleSubs(purchase.getOriginalJson());
                    Toast.makeText(GooglePlayBillingActivity.this, "Subscription Success!!!", Toast.LENGTH_LONG).show();
                    LiveData<Resources<Boolean>> resp = presenter.getValue().loginWithStoredSession(null, null, null);
                    resp.observe(GooglePlayBillingActivity.this, GooglePlayBillingActivity.this.subscriptionObserver);
                }
            }
        }
    };

    /**
     * Hides the purchase list, keeping its layout space, and asks the user to verify their
     * subscription; the single button refreshes the session, opens the store's subscription page
     * and closes the screen.
     */
    private void showAlertVerify(){
        contentPurchase.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.verify_subscription)
               .setPositiveButton(R.string.verify_subscription, (dialog, id) -> {

                   try {
                       LiveData<Resources<Boolean>> resp = presenter.getValue().loginWithStoredSession(null, null, null);
                       // The observer is empty; the refresh result is not used here.
                       resp.observe(this, data -> {

                       });

                       Intent i = new Intent(Intent.ACTION_VIEW);
                       final String URL = "https://play.google.com/store/account/subscriptions?package=com.example.rideapp";
                       i.setData(Uri.parse(URL));
                       // Opening the link can throw, for example ActivityNotFoundException when
                       // nothing can view the URL; the catch only logs it so the dialog still
                       // closes.
                       startActivity(i);
                   } catch (RuntimeException e) {
                       Log.e("Error", "Can't open link");
                   }

                   dialog.cancel();
                   // The activity is finished whether or not the link opened.
                   finish();

               });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up arrow acts like the back button.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Queries the four subscription SKUs and writes each result's description and price line into
     * the views named subs_title_N and subs_desc_N.
     */
    public void getSubscription() {

        if (billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("roads_month_hd", "roads_month_uhd", "roads_year_hd", "roads_year_uhd"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                // The purchase list is shown again on any response, which undoes the INVISIBLE
                // state set by showAlertVerify.
                contentPurchase.setVisibility(View.VISIBLE);

               if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                skuDetailsList != null) {
                   int slot = 0;
                    for (SkuDetails skuDetails : skuDetailsList) {

                            // slot is increased before use, so results fill slots 1 to 4 in the
                            // order the list returns them; the third result goes into subs_title_3
                            // and subs_desc_3.
                            slot++;
                        getTextViewById("subs_title_" + slot).setText(skuDetails.getDescription());
                        getTextViewById("subs_desc_" + slot).setText(skuDetails.getPrice() + " " + getPeriodName(skuDetails.getSubscriptionPeriod()));

                    }
                } else {
                    Toast.makeText(GooglePlayBillingActivity.this, "Cannot query product", Toast.LENGTH_SHORT).show();
                    // A failed query or a null list leads to the verify dialog instead of empty
                    // purchase rows.
                    showAlertVerify();
                }

                // The progress bar is hidden on success and on failure; when the client is not
                // ready, this callback never runs and the bar stays visible.
                progressBar.setVisibility(View.GONE);
            });

        } else {
            Toast.makeText(GooglePlayBillingActivity.this, "Billing client not ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps an ISO 8601 subscription period to a display word; only P1M and P1Y are known, so "P3M"
     * gives an empty name and the price line ends with a trailing space.
     */
    private String getPeriodName(String period){
        if(period.equals("P1M"))
            return getString(R.string.period_month);
        if(period.equals("P1Y"))
            return getString(R.string.period_year);

        return "";
    }

    // Looks up a TextView by the name of its id resource
    private TextView getTextViewById(String id){
        // getIdentifier looks the id up by name at run time, which is how getSubscription reaches
        // the numbered slot views without listing them.
        int  resourceId = getResources().getIdentifier(id, "id", getPackageName());
        return findViewById(resourceId);
    }

    /**
     * Resumes the purchase that was interrupted by the login screen; a cancelled login does
     * nothing and leaves checkedIndex set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == RQ_CODE_LOGIN) {
                if(resultCode == RESULT_OK) {
                    // Only paid exactly 1 counts as paid here, unlike the above-zero tests
                    // elsewhere; any other value restarts the saved pick.
                    if(MyApplication.getInstance().getCurrentUser().getPaid() == 1)
                        showPaidInfo();
                    else startSubscription(checkedIndex);
                    checkedIndex = -1;
                }
            }
        }

    /**
     * Handles the session refresh after a purchase: a recovered subscription shows the status
     * panel and stays open; other success cases return RESULT_OK and close; false data shows an
     * error toast.
     */
    private final Observer<Resources<Boolean>> subscriptionObserver = resp -> {
            if(resp.getData()) {
                if("RECOVERED".equals(MyApplication.getInstance().getCurrentUser().getSubsStatus())) {
                    showPaidInfo();
                    return;
                }
                Log.e("subscriptionObserver", resp.toString());
                // The snackbar is anchored to the first purchase row, so this view must have been
                // found in initView.
                Snackbar.make(first_purchase,"Purchase is server confirmed = " + resp, Snackbar.LENGTH_SHORT).show();
                setResult(RESULT_OK);
               finish();
           }else Toast.makeText(GooglePlayBillingActivity.this, "Error.No data observer. ", Toast.LENGTH_SHORT).show();
    };

    /**
     * Starts a purchase for list position index, or first sends a user with no session to login
     * and saves index in checkedIndex for onActivityResult.
     */
    public void startSubscription(int index) {
        checkedIndex = -1;
        if(MyApplication.getInstance().getCurrentUser() == null) {
            Intent intent  = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RQ_CODE_LOGIN);
            // checkedIndex is set after startActivityForResult, but the result arrives later, so
            // onActivityResult still sees the saved index.
            checkedIndex = index;
            return;
        }


        if (billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("roads_month_hd", "roads_month_uhd", "roads_year_hd", "roads_year_uhd"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // The list size is checked before the response code; a non-empty list with a
                    // failed code does nothing, and an empty list shows the toast.
                    if (skuDetailsList.size() > 0) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The user id stored under ID_USER is attached as the account
                            // identifier sent with the purchase.
                            String idUser = prf.getString("ID_USER");
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(index))
                                    .setObfuscatedAccountId(idUser)
                                    .build();

                            billingClient.launchBillingFlow( GooglePlayBillingActivity.this, flowParams);
                        }
                    } else {
                        Toast.makeText(GooglePlayBillingActivity.this, "Cannot query product", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(GooglePlayBillingActivity.this, "Billing client not ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the billing client with pending purchases enabled and this activity as the purchase
     * listener, then connects asynchronously.
     */
    private void setUpBillingClient() {

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a successful connection the SKU list is loaded, and the cached subscription
                // purchases are checked; a logged-in user who already has purchases only sets
                // isCheckPurchasing, while anyone else triggers a second SKU load.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    getSubscription();
                    Purchase.PurchasesResult pResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if(pResult.getPurchasesList() != null && !pResult.getPurchasesList().isEmpty() && prefService.getValue().isLoggedIn())
                        isCheckPurchasing = true;
                    else  getSubscription();

                } else {
                    // Setup failures show the library's debug message; no retry is attempted.
                    Toast.makeText(GooglePlayBillingActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Losing the connection only shows a toast; later billing calls then hit the
                // not-ready branches.
                Toast.makeText(GooglePlayBillingActivity.this, "You are disconnect from Billing", Toast.LENGTH_SHORT).show();
            }

        });
    }



    @Override
    protected void onDestroy() {
        // The connection is ended before the activity is destroyed so the billing service is
        // released with the screen.
        billingClient.endConnection();
        super.onDestroy();
    }
}
