/*
 * Passes upstream items downstream while the downstream has requests outstanding, and fails the
 * stream the first time an item arrives with none. Each subscriber is wrapped in an
 * ErrorOnOverflowSubscriber. It requests everything from upstream and keeps downstream demand in
 * its own AtomicLong value, lowered by one per delivered item.
 */
package app.rx.operator;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;

public final class ErrorOnOverflowOperator<T> extends SourceOperator<T, T> {

    public ErrorOnOverflowOperator(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new ErrorOnOverflowSubscriber<T>(s));
    }

    static final class ErrorOnOverflowSubscriber<T> extends AtomicLong implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = -3176480756392482682L;

        final Subscriber<? super T> downstream;

        Subscription upstream;

        boolean done;

        ErrorOnOverflowSubscriber(Subscriber<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Only the counter changes, since upstream already has an unbounded request.
                BackpressureHelper.add(this, n);
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Example: after request(1), the first item is delivered and the count drops to 0, so
            // a second item cancels upstream and ends the stream with a
            // MissingBackpressureException.
            if (get() != 0) {
                downstream.onNext(t);
                BackpressureHelper.produced(this, 1L);
            } else {
                // Upstream is cancelled before the error so it stops sending; the done flag set in
                // onError makes any item still arriving be ignored.
                upstream.cancel();

                onError(new MissingBackpressureException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onError(Throwable t) {
            // The stream ends only once. Later errors go to RxJavaPlugins.onError, and a later onComplete is
            // ignored.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
