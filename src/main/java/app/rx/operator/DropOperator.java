package app.rx.operator;

import io.reactivex.g_2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Passes items on only while downstream has outstanding requests. Others go to accept, which does
 * nothing with them.
 */
public final class DropOperator<T> extends SourceOperator<T, T> implements qc.f_2<T> {

    /**
     * The operator itself serves as the drop consumer.
     */
    final qc.f_2<? super T> consumer = this;

    public DropOperator(io.reactivex.f_2<T> source) {
        super(source);
    }


    @Override
    public void accept(T t) {
    }

    @Override
    protected void h(ji.b_2<? super T> s) {
        source.g(new DropOperator.DropSubscriber<T>(s, consumer));
    }

    static final class DropSubscriber<T> extends AtomicLong implements g_2<T>, ji.c {

        private static final long serialVersionUID = -6246093802440953054L;
        final ji.b_2<? super T> downstream;

        final qc.f_2<? super T> onDrop;

        ji.c upstream;

        boolean done;

        DropSubscriber(ji.b_2<? super T> actual, qc.f_2<? super T> onDrop) {
            this.downstream = actual;
            this.onDrop = onDrop;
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
                // Upstream is never held back. Excess items are dropped, not waited for.
                s.a(Long.MAX_VALUE);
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
                downstream.onNext(t);
                // ed.d_2.c is given 1 for the single item just delivered.
                ed.d_2.c(this, 1L);
            } else {
                try {
                    onDrop.accept(t);
                } catch (Throwable e) {
                    io.reactivex.exceptions.a_2.a(e);
                    // A failing drop consumer ends the stream. Upstream is cancelled and the error
                    // goes downstream.
                    cancel();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // done lets only one terminal signal reach downstream. Later errors go to hd.a_2.s
            // instead.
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
    }
}
