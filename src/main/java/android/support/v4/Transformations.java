package android.support.v4;

import android.arch.lifecycle.LiveData;

/**
 * Transformation methods for {@link LiveData}.
 * <p>
 * These methods permit functional composition and delegation of {@link LiveData} instances. The
 * transformations are calculated lazily, and will run only when the returned {@link LiveData} is
 * observed. Lifecycle behavior is propagated from the input {@code source} {@link LiveData} to the
 * returned one.
 *
 */
public class Transformations {

    /**
     * Static helpers only. The private constructor blocks instances.
     */
    private Transformations() {
    }
    /**
     * {@code map()} creates a new {@code LiveData} object whose value is the result of applying
     * {@code mapFunction} to each value set on {@code source}.
     *
     * @param source a {@code LiveData} to listen to
     * @param mapFunction a function to apply
     * @param <X> a type of {@code source} LiveData
     * @param <Y> a type of resulting LiveData
     * @return a LiveData mapped from {@code source} to type {@code <Y>} by applying
     * {@code mapFunction} to each value set.
     */
    @MainThread
    public static <X, Y> LiveData<Y> map(
            @NonNull LiveData<X> source,
            @NonNull final Function<X, Y> mapFunction) {
        // result is updated with setValue, so source changes are handled on the main thread.
        // mapFunction runs there on every change, null values included.
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        /*
         * The mediator does not pass its own version of the data to the observer;
         * it passes the version of the data produced by the mapFunction function.
         * The Observer is attached to the source LiveData object when the result
         * LiveData object has an active Observer object monitoring it.
         */
        result.addSource(source, new Observer<X>() {
             /* Assign to a result LiveData object the output value of the mapFunction
                function applied to the current source value. */
            @Override
            public void onChanged(@Nullable X x) {
                result.setValue(mapFunction.apply(x));
            }
        });/* End of addSource() invocation. */
       return result;
    }/* End of map(). */

    /**
     * {@code switchMap()} works like {@link #map}, but {@code switchMapFunction} returns a
     * {@code LiveData}; the result mirrors the values of the latest {@code LiveData} returned,
     * switching to a new one whenever {@code source} changes.
     *
     * @param source a {@code LiveData} to listen to
     * @param switchMapFunction a function that can create a {@code LiveData}
     *                        from the values of {@code source} LiveData
     * @param <X> a type of {@code source} LiveData
     * @param <Y> a type of resulting LiveData
     * @return a LiveData mapped from {@code source} to type {@code <Y>} by routing
     * value set events through a dynamic LiveData returned by {@code switchMapFunction}
     * and propagating events from that LiveData to the result
     */
    @MainThread
    public static <X, Y> LiveData<Y> switchMap(
            @NonNull LiveData<X> source,
            @NonNull final Function<X, LiveData<Y>> switchMapFunction) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
             /* The nested LiveData object currently mirrored into result; initially null. */
            LiveData<Y> currentSource;
            @Override
            public void onChanged(@Nullable X x) {
                  /* Compute the nested LiveData object for the new source value. */
                LiveData<Y> newLiveData = switchMapFunction.apply(x);
                // Returning the same LiveData keeps the existing subscription. Removing and
                // re-adding it would deliver its current value to result a second time.
                if (currentSource == newLiveData) {
                    return;
                }
                if (currentSource != null) {
                     /* If the nested LiveData object exists in currentSource, remove the
                        currentSource LiveData object from result. */
                    result.removeSource(currentSource);
                }
                /* Add the current nested LiveData object to currentSource, and attach
                   the currentSource LiveData object to result. Finally, assign the value
                   held by the current LiveData object to the result LiveData object. */
                currentSource = newLiveData;
                // A null from switchMapFunction only detaches the old source. result keeps its
                // last value and gets no updates until a non-null LiveData is returned.
                if (currentSource != null) {
                    result.addSource(currentSource, new Observer<Y>() {
                        @Override
                        public void onChanged(@Nullable Y y) {
                            // Once a nested LiveData has been removed from result, its values no
                            // longer reach here.
                            result.setValue(y);
                        }
                    });/* End of addSource() invocation. */
                }
            }
        });/* End of addSource() invocation. */
        return result;
    }/* End of switchMap(). */
}/* End of Transformations. */
