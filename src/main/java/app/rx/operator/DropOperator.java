/*
 * Passes upstream items downstream only while the downstream has outstanding requests and discards
 * the rest. Each subscriber is wrapped in a DropSubscriber that requests everything from upstream
 * and counts downstream demand in its own AtomicLong value. Surplus items go to the drop consumer,
 * which here is the operator itself with an empty accept.
 */
package app.rx.operator;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;

public final class DropOperator<T> extends SourceOperator<T, T> implements Consumer<T> {

    /**
     * Points at this operator, whose accept ignores the item, so dropped items are simply
     * discarded.
     */
    final Consumer<? super T> consumer = this;

    public DropOperator(Flowable<T> source) {
        super(source);
    }


    @Override
    public void accept(T t) {
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new DropOperator.DropSubscriber<T>(s, consumer));
    }

    static final class DropSubscriber<T> extends AtomicLong implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = -6246093802440953054L;
        final Subscriber<? super T> downstream;

        final Consumer<? super T> onDrop;

        Subscription upstream;

        /**
         * Set by the first terminal signal, after which onNext and onComplete do nothing.
         */
        boolean done;

        DropSubscriber(Subscriber<? super T> actual, Consumer<? super T> onDrop) {
            this.downstream = actual;
            this.onDrop = onDrop;
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Requests only raise the counter; nothing is pulled, because upstream already has
                // a Long.MAX_VALUE request.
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
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Items arriving without outstanding requests go to the drop consumer
            if (get() != 0) {
                // Example: after request(2), three quick items deliver the first two, lowering the
                // count to 0, and drop the third.
                downstream.onNext(t);
                // BackpressureHelper.produced is given 1 for the single item just delivered.
                BackpressureHelper.produced(this, 1L);
            } else {
                try {
                    onDrop.accept(t);
                } catch (Throwable e) {
                    // A drop consumer that throws cancels upstream and ends the stream with that
                    // error.
                    Exceptions.throwIfFatal(e);
                    cancel();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // done lets only one terminal signal reach downstream. Later errors go to RxJavaPlugins.onError
            // instead.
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
    }
}
