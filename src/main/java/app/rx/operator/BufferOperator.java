/*
 * Buffers every upstream item in a single-producer, single-consumer queue and hands items
 * downstream only as fast as they are requested. Each subscriber is wrapped in a BufferSubscriber,
 * which asks upstream for everything and queues each item in onNext. A drain loop emits queued
 * items against the requested count and then delivers completion or error. A full bounded queue
 * cancels upstream, runs the overflow action and ends the stream with a
 * MissingBackpressureException. When the downstream fuses in async mode, it polls the queue
 * itself, and onNext only signals that data is ready.
 */
package app.rx.operator;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.subscriptions.BasicIntQueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;

public final class BufferOperator<T> extends SourceOperator<T, T> {

    final int bufferSize;
    /**
     * true selects a linked queue that grows past bufferSize; false selects a fixed array queue
     * whose offer fails when full.
     */
    final boolean unbounded;
    /**
     * When true, an upstream error waits until the queued items have been delivered; when false,
     * it is sent at once and the queue is discarded.
     */
    final boolean delayErrors;
    final Action overflowStrategy;

    public BufferOperator(Flowable<T> source, int bufferSize, boolean unbounded, boolean delayErrors,
                          Action overflowStrategy) {
        super(source);
        this.bufferSize = bufferSize;
        this.delayErrors = delayErrors;
        this.unbounded = unbounded;
        this.overflowStrategy = overflowStrategy;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new BufferOperator.BufferSubscriber<T>(s, bufferSize, unbounded, delayErrors, overflowStrategy));

    }

    static final class BufferSubscriber<T> extends BasicIntQueueSubscription<T> implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -2514538129242366402L;
        final Subscriber<? super T> downstream;

        final SimplePlainQueue<T> queue;

        final boolean delayError;

        final Action onOverflow;

        Subscription upstream;

        /**
         * Outstanding downstream demand, raised by request and lowered by drain after each pass.
         */
        final AtomicLong requested = new AtomicLong();

        volatile boolean cancelled;
        volatile boolean done;
        Throwable error;

        /**
         * Set once requestFusion accepts ASYNC; from then on the downstream polls the queue, and
         * request and drain are bypassed.
         */
        boolean outputFused;

        BufferSubscriber(Subscriber<? super T> actual, int bufferSize, boolean unbounded,
                         boolean delayError, Action onOverflow) {
            this.downstream = actual;
            this.onOverflow = onOverflow;
            this.delayError = delayError;
            this.queue = unbounded ? new SpscLinkedArrayQueue<T>(bufferSize) : new SpscArrayQueue<T>(bufferSize);
        }

        @Override
        public void request(long n) {
            if (!outputFused) {
                if (SubscriptionHelper.validate(n)) {
                    BackpressureHelper.add(requested, n);
                    drain();
                }
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                // Upstream is asked for everything because this subscriber applies backpressure
                // itself through the queue.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                upstream.cancel();

                if (!outputFused) {
                    // A zero counter means no drain is running, so the queue is cleared here and
                    // the counter is left raised, which makes later drain calls return at once.
                    // Otherwise the running drain sees cancelled and clears the queue itself.
                    if (getAndIncrement() == 0) {
                        queue.clear();
                    }
                }
            }
        }

        /**
         * Returns true once the stream is over: after cancellation, or when done and the error
         * mode allows the terminal signal now. Example: done with an error and three items still
         * queued ends at once when delayError is false, but only after the three are emitted when
         * it is true.
         */
        boolean checkTerminated(boolean d, boolean empty, Subscriber<? super T> a) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                if (delayError) {
                    if (empty) {
                        Throwable e = error;
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        return true;
                    }
                } else {
                    Throwable e = error;
                    if (e != null) {
                        queue.clear();
                        a.onError(e);
                        return true;
                    } else
                        if (empty) {
                            a.onComplete();
                            return true;
                        }
                }
            }

            return false;
        }

        void drain() {
            // The inherited integer counts drain calls. Only the call that raises it from zero
            // runs the loop; the others just add a pass for that loop to make.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            SimplePlainQueue<T> q = queue;
            Subscriber<? super T> a = downstream;

            for (;;) {
                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                long r = requested.get();
                long e = 0;

                // Example: with requested at 2 and five queued items, the loop emits two, stops at
                // e == r and lowers requested by 2 to 0; the remaining three wait for the next
                // request.
                while (e != r) {
                    boolean d = done;

                    T v = q.poll();

                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);

                    e++;
                }

                // With demand used up, the loop does not poll again, so completion or error is
                // checked here; otherwise a finished, empty stream would wait for another request.
                if (e == r) {
                    if (checkTerminated(done, q.isEmpty(), a)) {
                        return;
                    }
                }

                if (e != 0L) {
                    // Long.MAX_VALUE stands for unbounded demand and is left unchanged.
                    if (r != Long.MAX_VALUE) {
                        requested.addAndGet(-e);
                    }
                }

                // Subtracting the passes handled leaves any calls that arrived meanwhile; a
                // nonzero result runs the loop again so those signals are not lost.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void onComplete() {
            done = true;
            if (outputFused) {
                downstream.onComplete();
            } else {
                drain();
            }
        }

        @Override
        public void onError(Throwable t) {
            error = t;
            done = true;
            if (outputFused) {
                downstream.onError(t);
            } else {
                drain();
            }
        }

        @Override
        public void onNext(T t) {
            // offer fails only on a full fixed-size queue; the linked queue grows instead.
            if (!queue.offer(t)) {
                upstream.cancel();

                MissingBackpressureException ex = new MissingBackpressureException("Buffer is full");
                try {
                    onOverflow.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // An exception from the overflow action becomes the cause of the backpressure
                    // error rather than replacing it.
                    ex.initCause(e);
                }
                onError(ex);
                return;
            }
            if (outputFused) {
                // In fused mode the value stays in the queue; null only tells the downstream to
                // poll.
                downstream.onNext(null);
            } else {
                drain();
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Only ASYNC fusion is accepted; any other requested mode gets NONE, and the normal
            // request and drain path stays in use.
            if ((mode & ASYNC) != 0) {
                outputFused = true;
                return ASYNC;
            }
            return NONE;
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public T poll() throws Exception {
            return queue.poll();
        }
    }
}
