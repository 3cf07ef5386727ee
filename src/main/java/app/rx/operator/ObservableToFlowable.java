package app.rx.operator;

import io.reactivex.Flowable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Bridges an ObservableSource to Flowable by passing each signal straight to the subscriber.
 */
public final class ObservableToFlowable<T> extends Flowable<T> {

    private final ObservableSource<T> source;

    public ObservableToFlowable(ObservableSource<T> source) {
        this.source = source;
    }


    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        // Each subscriber gets its own bridge, so nothing is shared between subscriptions.
        source.subscribe(new ObservableToFlowableSubscriber<>(s));
    }

    static final class ObservableToFlowableSubscriber<T>
            implements Observer<T>, Subscription {

        final Subscriber<? super T> downstream;

        Disposable upstream;

        ObservableToFlowableSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;

            // upstream is set before downstream sees this object, so a cancel made from inside
            // downstream.onSubscribe can dispose it.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        public void request(long n) {
            // Requests are ignored; items are passed on as they arrive.
        }

        /**
         * Relies on onSubscribe having run first. Before that, upstream is null.
         */
        @Override
        public void cancel() {
            upstream.dispose();
        }

    }

}
