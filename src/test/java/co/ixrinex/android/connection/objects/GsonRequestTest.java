/*
 * Parses the same news sync JSON through GsonRequest twice, once gzipped and once plain. It checks
 * that both give the same dates and flags.
 */
package co.ixrinex.android.connection.objects;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.zip.GZIPOutputStream;

import ir.belvonix.samix.models.NewsModel;
import ir.belvonix.samix.models.response.NewsSyncResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @Test
    public void aGzipAndAPlainBodyGiveTheServersDatesAndFlags() throws Exception {
        // The flags use a number (1, 0), a quoted string ("false") and a JSON boolean. The two
        // dates use different formats, one with fractional seconds and one with minutes only.
        String json = "{\"updateTime\":\"2026-12-08T10:30:00.25\",\"list\":[{\"id\":7,\"hasNotification\":1,"
                + "\"deleted\":\"false\",\"isPodcast\":true,\"cached\":0,\"creationDate\":\"2026-12-01 08:15\"}]}";
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The same request object parses both bodies, so nothing left over from the first parse
        // may affect the second.
        GsonRequest<NewsSyncResponse> request = new GsonRequest<>(Request.Method.GET, "http://127.0.0.1/api/news",
                null, NewsSyncResponse.class, null, null);
        for (byte[] body : new byte[][]{gzip.toByteArray(), json.getBytes(StandardCharsets.UTF_8)}) {
            NewsSyncResponse answer = request.parseNetworkResponse(new NetworkResponse(200, body,
                    Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false)).result;
            // GregorianCalendar months start at 0, so 11 is December. The ".25" fraction adds 250
            // ms to the whole minute.
            assertEquals(new GregorianCalendar(2026, 11, 8, 10, 30).getTimeInMillis() + 250, answer.updateTime.getTime());
            NewsModel news = answer.list.get(0);
            // A time with only minutes must parse to the exact local-time instant, with zero
            // seconds.
            assertEquals(new GregorianCalendar(2026, 11, 1, 8, 15).getTime(), news.creationDate);
            assertTrue(news.hasNotification && news.isPodcast);
            assertFalse(news.deleted || news.cached);
        }
    }
}
