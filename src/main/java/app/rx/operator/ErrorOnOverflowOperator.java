package app.rx.operator;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.g_2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes items on while requests are outstanding. The first item that arrives with none fails the
 * stream with MissingBackpressureException.
 */
public final class ErrorOnOverflowOperator<T> extends SourceOperator<T, T> {

    public ErrorOnOverflowOperator(io.reactivex.f_2<T> source) {
        super(source);
    }

    @Override
    protected void h(ji.b_2<? super T> s) {
        source.g(new ErrorOnOverflowSubscriber<T>(s));
    }

    static final class ErrorOnOverflowSubscriber<T> extends AtomicLong implements g_2<T>, ji.c {

        private static final long serialVersionUID = -3176480756392482682L;

        final ji.b_2<? super T> downstream;

        ji.c upstream;

        boolean done;

        ErrorOnOverflowSubscriber(ji.b_2<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void a(long n) {
            if (dd.b_2.g(n)) {
                ed.d_2.a(this, n);
            }
        }

        @Override
        public void c(ji.c s) {
            if (dd.b_2.j(upstream, s)) {
                upstream = s;
                downstream.c(this);
                // Upstream runs unthrottled. This operator only checks outstanding requests and
                // never queues.
                s.a(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            if (get() != 0) {
                downstream.onNext(t);
                ed.d_2.c(this, 1L);
            } else {
                // Upstream is cancelled before the error is sent. onError then sets done, so later
                // items are ignored.
                upstream.cancel();

                onError(new MissingBackpressureException("could not emit value due to lack of requests"));
            }
        }

        @Override
        public void onError(Throwable t) {
            // The stream ends only once. Later errors go to hd.a_2.s, and a later onComplete is
            // ignored.
            if (done) {
                hd.a_2.s(t);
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
