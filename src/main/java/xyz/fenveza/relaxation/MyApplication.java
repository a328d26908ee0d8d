/*
 * Starts dependency injection when the process starts and holds app-wide state: the one
 * Application instance, reachable statically; the signed-in user; and a billing connection object
 * made on first request. onCreate must have run before getInstance returns non-null or any Koin
 * lookup succeeds, and the repositories rely on both when they sign in.
 */
package xyz.fenveza.relaxation;

import android.app.Application;
import android.os.Build;

import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import kotlin.Unit;
import xyz.fenveza.relaxation.entity.relax_app_model.User;
import xyz.fenveza.relaxation.purchase.GoogleBillingClientLifecycle;

public class MyApplication extends Application {
    private static MyApplication instance;
    private GoogleBillingClientLifecycle billingClientLifecycle;
    // The signed-in account, or null. ContextWrapper already has a getUser(), so its getter is
    // getCurrentUser.
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The module gets this Application as its context, so the singletons it builds hold no
        // activity.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, koin -> {
            koin.modules(AppModuleKt.appModule(this));
            return Unit.INSTANCE;
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // Fire OS devices come from Amazon; they register as the Amazon platform.
    public static boolean isFire() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public GoogleBillingClientLifecycle getBillingClientLifecycle() {
        if (billingClientLifecycle == null) {
            // Only constructed here; GoogleBillingClientLifecycle starts connecting when a caller
            // invokes its create().
            billingClientLifecycle = new GoogleBillingClientLifecycle(this);
        }
        return billingClientLifecycle;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCurrentUser() {
        return user;
    }
}
