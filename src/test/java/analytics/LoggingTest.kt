/*
 * Checks the local event store and the two HTTP interfaces used for logging. The first test
 * inserts serialised session events into the logging database and deletes the first one using the
 * value its insert returned. The second test starts a JDK HTTP server on a free local port that
 * records each request's method, path and body. That lets the Retrofit interface calls be compared
 * as plain strings.
 */
package analytics

import com.google.gson.JsonObject
import com.qualaro.logging.database.LoggingDatabase
import com.qualaro.logging.network.EventApiInterface
import com.qualaro.robin.kotlin.data.network.DataDogApiInterface
import com.sun.net.httpserver.HttpServer
import events.EventEntity
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    @Test
    fun loggingDatabaseKeepsEventsUntilDeleted() = runBlocking {
        val dao = LoggingDatabase.getDatabase(RuntimeEnvironment.getApplication()).getEventDao()
        val first = dao.insert(EventEntity(event = """{"session":{"home":{"loadedPages":1}}}"""))
        dao.insert(EventEntity(event = """{"session":{"cart":{"addToCart":"p1"}}}"""))
        // getEvents takes a limit; 10 is more than the two rows, so both are returned.
        assertEquals(2, dao.getEvents(10).size)
        dao.delete(listOf(first))
        // Deleting the first entry leaves only the second, with its text unchanged.
        assertEquals(listOf("""{"session":{"cart":{"addToCart":"p1"}}}"""), dao.getEvents(10).map { it.event })
    }

    @Test
    fun eventAndTelemetryInterfacesPostJson() {
        val received = mutableListOf<String>()
        // Port 0 lets the system pick a free port, which is read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received += exchange.requestMethod + " " + exchange.requestURI + " " +
                exchange.requestBody.readBytes().decodeToString()
            // Declares exactly the two bytes of "ok" that are written next.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val retrofit = Retrofit.Builder().baseUrl("$base/")
                .addConverterFactory(GsonConverterFactory.create()).build()
            val body = JsonObject().apply { addProperty("event", "checkout") }
            runBlocking {
                // Each call gets a full URL, and the server records /events and /telemetry as the
                // paths, each with the JSON body.
                assertTrue(retrofit.create(EventApiInterface::class.java).trackEvent("$base/events", body).isSuccessful)
                assertTrue(retrofit.create(DataDogApiInterface::class.java)
                    .trackDataDogCheckout("$base/telemetry", body).isSuccessful)
            }
            assertEquals(listOf("""POST /events {"event":"checkout"}""", """POST /telemetry {"event":"checkout"}"""), received)
        } finally {
            // Stopping in finally frees the port even when an assertion fails; the 0 means no wait
            // for open exchanges.
            server.stop(0)
        }
    }
}
