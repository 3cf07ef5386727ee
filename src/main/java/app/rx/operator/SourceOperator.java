package app.rx.operator;

/**
 * Base for operators that read one source of T items and emit R items.
 */
abstract class SourceOperator<T, R> extends io.reactivex.f_2<R> {
    protected final io.reactivex.f_2<T> source;

    SourceOperator(io.reactivex.f_2<T> source) {
        this.source = sc.b_2.e(source, "source is null");
    }
}
