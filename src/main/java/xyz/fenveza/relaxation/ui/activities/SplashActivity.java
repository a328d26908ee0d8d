/*
 * Runs the launch screen: it starts the app-wide billing client, writes ad settings into
 * preferences, animates a loader and asks AuthPresenter to authenticate. When the user is marked
 * logged in it resumes the stored session; otherwise it calls auth(false). A billing purchase
 * update can also start a session with the first purchase's token. Both paths report to the same
 * observer, which restores the user from preferences when logged in and opens HomeActivity. The
 * preference manager, presenter and observer are shared across these steps.
 */
package xyz.fenveza.relaxation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.greenfrvr.rubberloader.RubberLoaderView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import xyz.fenveza.relaxation.MyApplication;
import xyz.fenveza.relaxation.Provider.PrefManager;
import xyz.fenveza.relaxation.R;
import xyz.fenveza.relaxation.api.model.Resources;
import xyz.fenveza.relaxation.entity.relax_app_model.User;
import xyz.fenveza.relaxation.purchase.GoogleBillingClientLifecycle;
import xyz.fenveza.relaxation.purchase.SubscriptionStatus;
import xyz.fenveza.relaxation.ui.presenters.AuthPresenter;

public class SplashActivity extends AppCompatActivity {
    /**
     * Koin resolves the presenter lazily, on the first getValue call rather than at construction.
     */
    private Lazy<AuthPresenter> presenter = KoinJavaComponent.inject(AuthPresenter.class);
    /**
     * The observer ignores the resource's content, so any emission, success or failure, leads to
     * checkLogin and on to HomeActivity.
     */
    private final Observer<Resources<Boolean>> mAuthObserver = resources -> {
        checkLogin();
    };
    private GoogleBillingClientLifecycle billingClientLifecycle;

    private PrefManager prf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The billing lifecycle is held by MyApplication; create here is matched by destroy in
        // onDestroy.
        billingClientLifecycle = MyApplication.getInstance().getBillingClientLifecycle();
        billingClientLifecycle.create();
        // LiveData delivers only once this activity is started, which is after prf is assigned
        // below, and checkLogin depends on prf. Only the first purchase in a non-empty list is
        // used.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, purchases -> {
            if(purchases != null && !purchases.isEmpty()) {
                presenter.getValue().loginWithStoredSession(purchases.get(0).getPurchaseToken(), null, null).observe(this, mAuthObserver);
            }
        });
        setContentView(R.layout.activity_splash);
        prf = new PrefManager(getApplicationContext());
        // This native-lines value is written on every platform; the block below writes it again.
        prf.setString("ADMIN_NATIVE_LINES", "6");

        //************Admob Config***********//
        if( !MyApplication.isFire()){
            // Every key in this block is written only when MyApplication.isFire() returns false,
            // and on each launch.
            prf.setString("ADMIN_REWARDED_ADMOB_ID", "TRUE");
            prf.setString("ADMIN_INTERSTITIAL_ADMOB_ID", "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
            prf.setString("ADMIN_INTERSTITIAL_FACEBOOK_ID", "fbYOUR_FACEBOOK_APP_ID");
            prf.setString("ADMIN_INTERSTITIAL_TYPE", "ADMOB");
            prf.setInt("ADMIN_INTERSTITIAL_CLICKS", 3);

            prf.setString("ADMIN_BANNER_ADMOB_ID", "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
            prf.setString("ADMIN_BANNER_FACEBOOK_ID", "fbYOUR_FACEBOOK_APP_ID");
            prf.setString("ADMIN_BANNER_TYPE", "BOTH");

            prf.setString("ADMIN_NATIVE_ADMOB_ID", "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID");
            prf.setString("ADMIN_NATIVE_FACEBOOK_ID", "fbYOUR_FACEBOOK_APP_ID");
            prf.setString("ADMIN_NATIVE_LINES", "6");
            prf.setString("ADMIN_NATIVE_TYPE", "ADMOB");

        }

        prf.setBoolean("intro", true);
        if (!prf.getBooleanFalse("intro")) {
            Intent mainIntent = new Intent(SplashActivity.this, IntroActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
            prf.setBoolean("intro", true);
        } else {
            // A stored "LOGGED" value of exactly "TRUE" resumes the saved session with all-null
            // arguments; any other value runs auth(false). Either result reaches mAuthObserver.
            if(prf.getString("LOGGED").equals("TRUE")) {
                presenter.getValue().loginWithStoredSession(null, null, null).observe(this, mAuthObserver);
            }
            else {
                presenter.getValue().auth(false).observe(this, mAuthObserver);
            }
            // The loader animates while the authentication request is pending.
            RubberLoaderView loader1 = findViewById(R.id.loader1);
            loader1.startLoading();
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            };
            timer.schedule(task, 3000);
        }
    }

    /**
     * The user object is rebuilt from preferences only when "LOGGED" is "TRUE", but showHome runs
     * in every case. An unauthenticated result therefore still opens HomeActivity without calling
     * setUser.
     */
    private void checkLogin() {
        if(prf.getString("LOGGED").equals("TRUE")) {
            MyApplication.getInstance().setUser(User.getFromPref(prf));
        }
        showHome();
    }
    private void showHome(){
        Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
        // Extras from the intent that launched this screen are copied, so HomeActivity receives
        // them too.
        if (getIntent().getExtras() != null) {
            mainIntent.putExtras(getIntent().getExtras());
        }
        startActivity(mainIntent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        // Finishing removes the splash screen, so going back from HomeActivity does not return
        // here.
        finish();
    }

    // Marks statuses whose local-purchase state changed and returns whether any did.
    private boolean updateLocalPurchaseTokens(List<SubscriptionStatus> allStatuses, List<Purchase> purchases) {
        boolean shouldRefresh = false;
        if (allStatuses != null) {
            for (SubscriptionStatus status : allStatuses) {
                boolean statusLocallyPurchased = false;
                String token = status.purchaseToken;
                if (purchases != null) {
                    for (Purchase liveItem : purchases) {
                        if (TextUtils.equals(status.sku, liveItem.getSku())) {
                            statusLocallyPurchased = true;
                            token = liveItem.getPurchaseToken();
                        }
                    }
                }
                if (statusLocallyPurchased != status.isLocalPurchase) {
                    status.isLocalPurchase = statusLocallyPurchased;
                    status.purchaseToken = token;
                    shouldRefresh = true;
                }
            }
        }

        return shouldRefresh;
    }

    @Override
    protected void onDestroy() {
        // Releases the billing client before the superclass teardown, pairing the create call in
        // onCreate.
        billingClientLifecycle.destroy();
        super.onDestroy();
    }
}
