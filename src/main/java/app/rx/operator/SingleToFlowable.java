package app.rx.operator;

import io.reactivex.l_2;
import io.reactivex.s_2;

/**
 * Bridges an l_2 source to f_2 by passing each signal straight to the subscriber.
 */
public final class SingleToFlowable<T> extends io.reactivex.f_2<T> {

    private final l_2<T> source;

    public SingleToFlowable(l_2<T> source) {
        this.source = source;
    }


    @Override
    protected void h(ji.b_2<? super T> s) {
        // Each subscriber gets its own bridge, so nothing is shared between subscriptions.
        source.subscribe(new SingleToFlowableSubscriber<>(s));
    }

    static final class SingleToFlowableSubscriber<T>
            implements s_2<T>, ji.c {

        final ji.b_2<? super T> downstream;

        pc.b_2 upstream;

        SingleToFlowableSubscriber(ji.b_2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(pc.b_2 d) {
            upstream = d;

            // upstream is set before downstream sees this object, so a cancel made from inside
            // downstream.c can dispose it.
            downstream.c(this);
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
        public void a(long n) {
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
