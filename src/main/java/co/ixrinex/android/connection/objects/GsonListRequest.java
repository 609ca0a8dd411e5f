/*
 * A Volley request that sends an optional JSON body and turns the response into an object of the
 * given reflective Type. Because it takes a Type, generic targets such as typed lists can be used.
 * Parsing uses a Gson instance with custom Date and boolean adapters. The body is first read as
 * gzip. If that raises IOException, for example because the server did not compress it, the raw
 * bytes are decoded with the charset from the response headers and parsed instead. JSON syntax
 * errors on either path become a ParseError.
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
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class GsonListRequest<T> extends JsonRequest<T> {
    private static final String TAG = "GsonListRequest";

    private final Gson mGson;
    private final Type mType;

    public GsonListRequest(int method, String url, JSONObject jsonRequest,
                           Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null JSON object means the request is sent with no body.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);

        mType = type;

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new GsonDateDeSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanSerializer());
        mGson = gsonBuilder.create();
    }

    public GsonListRequest(String url, JSONObject jsonRequest, Type type, Response.Listener<T
            > listener, Response.ErrorListener errorListener) {
        // GET is chosen when there is no body and POST when there is one.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,type, listener,
                errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        InputStream is;
        InputStreamReader reader;
        BufferedReader bufferedReader;
        GZIPInputStream zis;
        String data;
        String line;
        try {
            is = new ByteArrayInputStream(response.data);
            // The GZIPInputStream constructor reads the gzip header and throws IOException on
            // uncompressed data, which moves control to the plain-text fallback.
            zis = new GZIPInputStream(is);
            reader = new InputStreamReader(zis);
            bufferedReader = new BufferedReader(reader);
            data="";
            // readLine drops line terminators, so lines are joined with no separator. JSON still
            // parses because newlines only appear as whitespace between tokens.
            while ((line=bufferedReader.readLine())!=null){
                data+=line;
            }
            reader.close();
            bufferedReader.close();
            zis.close();
            // Cache headers are parsed so that Volley's cache follows the server's caching
            // directives.
            return Response.success(mGson.fromJson(data,mType),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (IOException e) {
            try {
                // For uncompressed bodies, the charset comes from the Content-Type header, with
                // Volley's default when none is given.
                data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(mGson.fromJson(data, mType),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException e1) {
                return Response.error(new ParseError(e1));
            }
            catch (JsonSyntaxException je) {
                return Response.error(new ParseError(je));
            }

        }
        catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * The map holds only this entry, asking the server to gzip the response that
     * parseNetworkResponse expects.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
