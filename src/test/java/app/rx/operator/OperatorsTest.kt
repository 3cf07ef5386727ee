/*
 * Exercises the backpressure operators fed by one shared PublishProcessor. Each test wraps the
 * processor in a single operator and subscribes a TestSubscriber with a chosen initial request. It
 * then pushes items through emit and checks what reached the subscriber and whether upstream was
 * cancelled. The buffer tests count runs of the overflow action in overflowed and expect the
 * exception it throws to become the cause of the MissingBackpressureException. The last test
 * covers the Observable-to-Flowable bridge for values, errors and cancellation.
 */
package app.rx.operator

import io.reactivex.Observable
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.functions.Action
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OperatorsTest {
    private val source = PublishProcessor.create<Int>()
    private val failure = IllegalStateException("overflow action")
    private var overflowed = 0
    /**
     * Runs on each overflow; it counts the call and then throws, so tests can check both that it
     * ran once and that its exception is attached to the overflow error.
     */
    private val onOverflow = Action { overflowed++; throw failure }

    private fun emit(vararg items: Int) = items.forEach { source.onNext(it) }

    @Test
    fun bufferHoldsItemsUntilRequested() {
        // With capacity 2 and the first flag set, five unrequested items cause no error, and
        // onComplete is held back until all five have been requested and delivered.
        val ts = BufferOperator(source, 2, true, false, onOverflow).test(0)
        emit(1, 2, 3, 4, 5)
        ts.assertNoValues()
        ts.request(2)
        ts.assertValues(1, 2)
        source.onComplete()
        ts.assertNotComplete()
        ts.request(5)
        ts.assertResult(1, 2, 3, 4, 5)
    }

    @Test
    fun bufferFusedDownstreamPollsTheQueue() {
        val scheduler = TestScheduler()
        // observeOn makes the subscriber a fused consumer that runs on the TestScheduler, so items
        // only move when triggerActions runs.
        val ts = BufferOperator(source, 4, false, false, onOverflow).observeOn(scheduler).test()
        emit(1, 2, 3)
        ts.assertNoValues()
        scheduler.triggerActions()
        ts.assertValues(1, 2, 3)
        emit(4, 5, 6, 7, 8) // the fused consumer has not run: its items stay in the bounded queue
        scheduler.triggerActions()
        // With capacity 4, the five items queued before the consumer ran exceed the bound, so the
        // stream fails after the three values already delivered.
        ts.assertFailure(MissingBackpressureException::class.java, 1, 2, 3)
    }

    @Test
    fun fullBufferCancelsAndSendsErrorFirst() {
        val ts = BufferOperator(source, 4, false, false, onOverflow).test(0)
        emit(1, 2, 3, 4)
        ts.assertNoErrors()
        emit(5)
        // The fifth item overflows capacity 4: upstream is cancelled at once and, without delayed
        // errors, the error goes out ahead of the four queued items, which are never delivered.
        assertFalse(source.hasSubscribers())
        assertEquals(1, overflowed)
        ts.assertNoValues()
        ts.assertError { it is MissingBackpressureException && it.message == "Buffer is full" && it.cause === failure }
    }

    @Test
    fun fullBufferWithDelayErrorsSendsQueuedItemsFirst() {
        // With the last flag set, the overflow error waits until the four queued items have been
        // requested and delivered.
        val ts = BufferOperator(source, 4, false, true, onOverflow).test(0)
        emit(1, 2, 3, 4, 5)
        ts.assertNoErrors()
        ts.request(4)
        ts.assertValues(1, 2, 3, 4)
        ts.assertError(MissingBackpressureException::class.java)
    }

    @Test
    fun dropLosesItemsBeyondRequests() {
        // Only items that arrive while demand is outstanding pass: 1 comes with zero demand and is
        // lost, 2 and 3 use the two requested, and 4 exceeds them.
        val ts = DropOperator(source).test(0)
        emit(1)
        ts.request(2)
        emit(2, 3, 4)
        source.onComplete()
        ts.assertResult(2, 3)
    }

    @Test
    fun latestKeepsNewestUntilRequestedAndErrorDropsIt() {
        // Only the newest unrequested item is kept, so 1 and 2 are overwritten by 3; item 4 is
        // still pending when the error arrives, yet the next request delivers only the error.
        val ts = LatestOperator(source).test(0)
        emit(1, 2, 3)
        ts.assertNoValues()
        ts.request(1)
        ts.assertValues(3)
        emit(4)
        source.onError(failure)
        ts.request(1)
        ts.assertFailure(IllegalStateException::class.java, 3)
    }

    @Test
    fun errorOnOverflowFailsOnUnrequestedItem() {
        // One request covers item 1; item 2 has no demand, so the operator cancels upstream and
        // fails, and item 3 never reaches it.
        val ts = ErrorOnOverflowOperator(source).test(1)
        emit(1, 2, 3)
        assertFalse(source.hasSubscribers())
        ts.assertFailure(MissingBackpressureException::class.java, 1)
    }

    @Test
    fun observableToFlowablePassesSignalsAndCancelDisposes() {
        // test(0) requests nothing, yet both values arrive, so the bridge does not hold values
        // back for demand.
        ObservableToFlowable(Observable.just(1, 2)).test(0).assertResult(1, 2)
        ObservableToFlowable(Observable.error<Int>(failure)).test().assertError(failure)
        val subject = PublishSubject.create<Int>()
        val ts = ObservableToFlowable(subject).test()
        subject.onNext(7)
        ts.assertValues(7)
        assertTrue(subject.hasObservers())
        // Cancelling the Flowable disposes the Observable subscription, which removes the
        // subject's only observer.
        ts.cancel()
        assertFalse(subject.hasObservers())
    }
}
