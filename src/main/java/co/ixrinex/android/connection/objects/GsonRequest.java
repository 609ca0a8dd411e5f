/*
 * A Volley request that sends an optional JSON body and parses the response into an instance of a
 * concrete class. Parsing uses a Gson instance with custom Date and boolean adapters. The body is
 * first read as gzip. If that raises IOException, the raw bytes are decoded with the charset from
 * the response headers and parsed instead. Syntax errors raised while parsing the decompressed
 * body are returned as a ParseError.
 */
package co.ixrinex.android.connection.objects;

import android.support.v4.util.ArrayMap;

import co.ixrinex.android.connection.adapters.BooleanSerializer;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import ir.belvonix.samix.android.GsonDateDeSerializer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {
    private Class<T> clazz;
    private Gson mGson;

    public GsonRequest(int httpMethod, String url, JSONObject jsonRequest,
                       Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null JSON object means the request is sent with no body.
        super(httpMethod, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);

        this.clazz = clazz;

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new GsonDateDeSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanSerializer());
        mGson = gsonBuilder.create();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        InputStream is;
        InputStreamReader reader;
        BufferedReader bufferedReader;
        GZIPInputStream zis;
        String data = "";
        String line;
        try {
            is = new ByteArrayInputStream(response.data);
            // The constructor reads the gzip header and throws IOException if the bytes are not
            // gzip, which switches to the fallback.
            zis = new GZIPInputStream(is);
            reader = new InputStreamReader(zis);
            bufferedReader = new BufferedReader(reader);
            // Lines are appended without their terminators, which JSON tolerates because newlines
            // are only whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                data += line;
            }
            reader.close();
            bufferedReader.close();
            zis.close();
            return Response.success(mGson.fromJson(data, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (IOException e) {
            try {
                // Fallback for uncompressed bodies, using the header charset or Volley's default.
                data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(mGson.fromJson(data, clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException e1) {
                return Response.error(new ParseError(e1));
            }

        }
        catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only this header is sent, so the server is asked for the gzip form tried first when
        // parsing.
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
