/*
 * Adds a fragment with no view to an Activity and uses its own lifecycle callbacks to relay that
 * activity's lifecycle. On create, start and resume it first calls an optional LifecycleCallbacks
 * listener, then for each of the six steps it passes an m.a event to the activity when the
 * activity is a q, or is an o whose getLifecycle result is a p. attachTo must run before any
 * events are needed, and findFragment then returns the fragment so setCallbacks can be called on
 * it. The listener is dropped in onDestroy.
 */
package android.support.v4;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * 附加到Activity上，用于分发{@link android.app.Activity}的生命周期事件
 */
@da(a = da.a.LIBRARY_GROUP)
public class LifecycleReportFragment extends Fragment {
    /**
     * Both the duplicate check in attachTo and the lookup in findFragment use this tag, so they
     * must stay identical.
     */
    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";

    //添加一个事件监听进行生命周期事件的分发
    private LifecycleCallbacks callbacks;

    /**
     * 将一个LifecycleReportFragment附属给一个Activity,以便它可以接收{@link Activity}的
     * 生命周期事件分发
     * @param activity 添加一个LifecycleReportFragment的Activity
     */
    public static void attachTo(Activity activity){
        FragmentManager manager = activity.getFragmentManager();
        // Checking first keeps at most one fragment per activity, so repeated attachTo calls never
        // cause events to be dispatched twice.
        if(manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null){
            manager.beginTransaction().add(new LifecycleReportFragment(), REPORT_FRAGMENT_TAG).commit();
            // commit only schedules the add; running pending transactions at once makes the
            // fragment findable by tag right away, both for findFragment and for a second attachTo
            // call.
            manager.executePendingTransactions();
        }
    }

    /**
     * Returns null if attachTo has not yet run for this activity.
     */
    static LifecycleReportFragment findFragment(Activity activity){
        return (LifecycleReportFragment) activity.getFragmentManager().findFragmentByTag(REPORT_FRAGMENT_TAG);
    }

    private void dispatchCreate(LifecycleCallbacks callbacks){
        // The null check lets the m.a events still flow when no listener has been set.
        if(callbacks != null){
            callbacks.onCreate();
        }
    }

    private void dispatchStart(LifecycleCallbacks callbacks){
        if(callbacks != null){
            callbacks.onStart2();
        }
    }

    private void dispatchResume(LifecycleCallbacks callbacks){
        if(callbacks != null){
            callbacks.onResume2();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchCreate(callbacks);
        dispatchLifecycle(m.a.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart(callbacks);
        dispatchLifecycle(m.a.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume(callbacks);
        dispatchLifecycle(m.a.ON_RESUME);
    }

    /**
     * Pause, stop and destroy go only to dispatchLifecycle, because the listener interface has no
     * methods for them.
     */
    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycle(m.a.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycle(m.a.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycle(m.a.ON_DESTROY);
        // Cleared after the destroy event is dispatched, so the fragment holds no listener
        // reference once it is destroyed.
        callbacks = null;
    }

    /**
     * The q branch returns early, so an activity that is both q and o gets each event only once,
     * through q. If getActivity returns null, or the lifecycle is not a p, the event is dropped
     * without error.
     */
    private void dispatchLifecycle(m.a event){
        Activity activity = getActivity();
        if(activity instanceof q){
            ((q)activity).a().a(event);
            return;
        }
        if(activity instanceof o){
            m lifecycle = ((o)activity).getLifecycle();
            if(lifecycle instanceof p){
                ((p) lifecycle).a(event);
            }
        }
    }

    /**
     * Must be set before onActivityCreated runs, or the onCreate call to the listener is missed;
     * the m.a events are not affected.
     */
    void setCallbacks(LifecycleCallbacks callbacks){
        this.callbacks = callbacks;
    }

    //生命周期回调
    interface LifecycleCallbacks {
        void onCreate();
        void onStart2();
        void onResume2();
    }
}
