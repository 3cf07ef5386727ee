/*
 * Keeps only the newest upstream item and delivers it when the downstream requests, so a slow
 * consumer skips intermediate values. LatestSubscriber asks upstream for everything and stores
 * each arriving item in a single reference slot, overwriting the previous one. A drain loop,
 * guarded by the subscriber's own integer counter, takes the slot's item, emits it against
 * requested, and sends completion or error.
 */
package app.rx.operator;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class LatestOperator<T> extends SourceOperator<T, T> {

    public LatestOperator(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new LatestSubscriber<T>(s));
    }

    static final class LatestSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        private static final long serialVersionUID = 163080509307634843L;

        final Subscriber<? super T> downstream;
        final AtomicLong requested;
        // Only the most recent undelivered item is kept
        final AtomicReference<T> item;

        volatile boolean cancelled;
        volatile boolean done;
        /**
         * Written before the volatile done flag, so a drain that reads done as true also sees the
         * error.
         */
        Throwable error;

        Subscription upstream;

        LatestSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
            this.requested = new AtomicLong();
            this.item = new AtomicReference<>();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);

                drain();
            }
        }

        /**
         * An error ends the stream at once and drops any pending item. Completion waits until the
         * slot is empty, so the last item is still delivered before onComplete.
         */
        boolean checkTerminated(boolean d, boolean empty, Subscriber<?> a, AtomicReference<T> q) {
            if (cancelled) {
                q.lazySet(null);
                return true;
            }
            if (d) {
                Throwable e = error;
                if (e != null) {
                    q.lazySet(null);
                    a.onError(e);
                    return true;
                } else if (empty) {
                    a.onComplete();
                    return true;
                }
            }

            return false;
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
        public void onError(Throwable t) {
            error = t;
            done = true;

            drain();
        }

        @Override
        public void onNext(T t) {
            // Overwrites any undelivered item. Example: with no requests, A, B and C arriving
            // leave only C, which request(1) then delivers.
            item.lazySet(t);

            drain();
        }

        @Override
        public void onComplete() {
            done = true;

            drain();
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;

                upstream.cancel();

                // With no drain running, the slot is cleared here; the counter stays raised, so
                // later drain calls return without emitting.
                if (getAndIncrement() == 0) {
                    item.lazySet(null);
                }
            }
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            Subscriber<? super T> a = downstream;
            AtomicLong r = requested;
            AtomicReference<T> q = item;

            int missed = 1;

            for (;;) {

                long e = 0L;

                // requested is read again on each step, so demand added during the pass is used in
                // the same pass.
                while (e != r.get()) {
                    boolean d = done;

                    // getAndSet empties the slot as the item is taken, so no item is delivered
                    // twice.
                    T v = q.getAndSet(null);
                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);

                    e++;
                }

                // When demand is used up, the slot is only checked, not taken, so a finished
                // stream with an item still waiting stays open until a new request delivers it.
                if (e == r.get()) {
                    boolean d = done;
                    boolean empty = q.get() == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }
                }

                if (e != 0L) {
                    // The number of items delivered in this pass is passed to BackpressureHelper.produced together
                    // with requested.
                    BackpressureHelper.produced(r, e);
                }

                // A nonzero result means signals came in while looping, so the loop runs again to
                // handle them.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
