/*
 * Builds one shared Retrofit client and the parts it uses to reach the broadcaster backend. Each
 * request first passes MockInterceptor, which sets headers and may answer locally, and then
 * BackendInterceptor, which may move it to another server. Each response body goes to
 * ResponseConverterFactory, which chooses Gson, Simple XML or plain-text conversion from the
 * Content-Type and, for text responses, from the endpoint named in the method's annotations. Its
 * Gson registers deserializers that unwrap the nested podcast and episode JSON into lists through
 * parseJsonList, which accepts an array, a single object or nothing.
 */
package com.evravio.api;

import android.net.Uri;

import ae.ApiAuth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Converter;
import retrofit2.Retrofit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import logging.AppLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Abstract and made only of static members, so it serves as a holder and is not instantiated.
 */
public abstract class RetrofitClientInstance {


    /**
     * Raw-typed entry point used by the deserializers; the suppression covers the unchecked raw
     * List.
     */
    @SuppressWarnings("unchecked")
    public static List parseList(JsonElement jsonElement, Type listType, JsonDeserializationContext context) {
        return parseJsonList(jsonElement, listType, context);
    }

    public static List parseJsonList(JsonElement jsonElement, Type listType, JsonDeserializationContext context) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return new ArrayList<>(); // Missing or null: empty list
        }

        if (jsonElement.isJsonArray()) {
            // Array: parse as the list type
            return context.deserialize(jsonElement, listType);
        } else if (jsonElement.isJsonObject()) {
            // Single object: wrap it into a list
            List list = new ArrayList();
            // listType must be a parameterized type such as List<ImageVersion>, and its first type
            // argument is the element type. Example: an IMAGE value that is one object {...}
            // rather than an array [{...}] comes back as a list of one element.
            Type singleType = ((ParameterizedType) listType).getActualTypeArguments()[0];
            Object singleImage = context.deserialize(jsonElement, singleType);
            list.add(singleImage);
            return list;
        } else {
            // A string, number or boolean stops parsing with an exception that names the element
            // class, for example JsonPrimitive.
            throw new JsonParseException("Unexpected JSON element type: " + jsonElement.getClass().getSimpleName());
        }
    }

    public static class SeasonDeserializer implements JsonDeserializer {
        /**
         * The private constructor means only code inside RetrofitClientInstance creates these, as
         * the Gson in ResponseConverterFactory does.
         */
        private SeasonDeserializer() {
        }

        @Override
        public PodcastsResponse.Season deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A fresh Gson without the registered adapters reads the plain fields. Deserializing
            // Season through context would call this same deserializer again and never end.
            Gson gson = new Gson();
            PodcastsResponse.Season season = gson.fromJson(json, PodcastsResponse.Season.class);

            // When present, IMAGE_VERSIONS must be a JSON object, or getAsJsonObject throws. A
            // missing IMAGE child gives an empty list through parseJsonList.
            JsonElement imageVersionsWrapper = json.getAsJsonObject().get("IMAGE_VERSIONS");
            if (imageVersionsWrapper != null) {
                JsonElement imageVersions = imageVersionsWrapper.getAsJsonObject().get("IMAGE");
                Type listType = new com.google.gson.reflect.TypeToken<List<ImageVersion>>() {
                }.getType();
                List images = parseList(imageVersions, listType, context);
                season.setImages(images);
            } else {
                // With no wrapper the list is empty rather than null, so callers can iterate
                // without a check.
                season.setImages(new ArrayList<>());
            }

            return season;
        }
    }

    public static class CategoryDeserializer implements JsonDeserializer {
        private CategoryDeserializer() {
        }

        @Override
        public PodcastsResponse.Podcast deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Gson gson = new Gson();
            PodcastsResponse.Podcast category = gson.fromJson(json, PodcastsResponse.Podcast.class);

            // Each SEASON item goes through context, so it runs SeasonDeserializer and gets its
            // own image list.
            JsonElement seasonsWrapper = json.getAsJsonObject().get("SEASONS");
            if (seasonsWrapper != null) {
                JsonElement paths = seasonsWrapper.getAsJsonObject().get("SEASON");
                Type listType = new com.google.gson.reflect.TypeToken<List<PodcastsResponse.Season>>() {
                }.getType();
                List seasons = parseList(paths, listType, context);
                category.setSeasons(seasons);
            } else {
                category.setSeasons(new ArrayList<>());
            }

            JsonElement imageVersionsWrapper = json.getAsJsonObject().get("IMAGE_VERSIONS");
            if (imageVersionsWrapper != null) {
                JsonElement imageVersions = imageVersionsWrapper.getAsJsonObject().get("IMAGE");
                Type listType = new com.google.gson.reflect.TypeToken<List<ImageVersion>>() {
                }.getType();
                List images = parseList(imageVersions, listType, context);
                category.setImages(images);
            } else {
                category.setImages(new ArrayList<>());
            }

            return category;
        }
    }

    public static class PodcastDeserializer implements JsonDeserializer {
        private PodcastDeserializer() {
        }

        @Override
        public PodcastsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Only the PODCASTS/CATEGORY list is read from the JSON. Each category goes through
            // context and so runs CategoryDeserializer.
            PodcastsResponse podcast = new PodcastsResponse();

            JsonElement categoriesWrapper = json.getAsJsonObject().get("PODCASTS");

            if (categoriesWrapper != null) {
                JsonElement paths = categoriesWrapper.getAsJsonObject().get("CATEGORY");
                Type listType = new com.google.gson.reflect.TypeToken<List<PodcastsResponse.Podcast>>() {
                }.getType();
                List categories = parseList(paths, listType, context);
                podcast.setPodcasts(categories);
            } else {
                podcast.setPodcasts(new ArrayList<>());
            }

            return podcast;
        }
    }

    public static class PodcastEpisodesEpisodeDeserializer implements JsonDeserializer {

        private PodcastEpisodesEpisodeDeserializer() {
        }

        @Override
        public EpisodesResponse.Episode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Gson gson = new Gson();
            EpisodesResponse.Episode episode = gson.fromJson(json, EpisodesResponse.Episode.class);

            JsonElement imageVersionsWrapper = json.getAsJsonObject().get("IMAGE_VERSIONS");
            if (imageVersionsWrapper != null) {
                JsonElement imageVersions = imageVersionsWrapper.getAsJsonObject().get("IMAGE");
                Type listType = new com.google.gson.reflect.TypeToken<List<ImageVersion>>() {
                }.getType();
                List images = parseList(imageVersions, listType, context);
                episode.setImages(images);
            } else {
                episode.setImages(new ArrayList<ImageVersion>());
            }

            return episode;
        }
    }

    public static class PodcastEpisodesDeserializer implements JsonDeserializer {

        private PodcastEpisodesDeserializer() {
        }

        @Override
        public EpisodesResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The episode list sits under PODCASTS/EPISODES. Each item goes through context and so
            // runs PodcastEpisodesEpisodeDeserializer.
            EpisodesResponse podcast = new EpisodesResponse();

            JsonElement episodesWrapper = json.getAsJsonObject().get("PODCASTS");

            if (episodesWrapper != null) {
                JsonElement paths = episodesWrapper.getAsJsonObject().get("EPISODES");
                Type listType = new com.google.gson.reflect.TypeToken<List<EpisodesResponse.Episode>>() {
                }.getType();
                List episodes = parseList(paths, listType, context);
                podcast.setEpisodes(episodes);
            } else {
                podcast.setEpisodes(new ArrayList<>());
            }

            return podcast;

        }
    }

    public static class ResponseConverterFactory extends Converter.Factory {
        /**
         * The converters below are made from this instance when the factory is built, so assigning
         * a new Gson later does not change gsonConverter.
         */
        public Gson gson = new GsonBuilder()
                .registerTypeAdapter(PodcastsResponse.Podcast.class, new CategoryDeserializer())
                .registerTypeAdapter(PodcastsResponse.Season.class, new SeasonDeserializer())
                .registerTypeAdapter(PodcastsResponse.class, new PodcastDeserializer())
                .registerTypeAdapter(EpisodesResponse.class, new PodcastEpisodesDeserializer())
                .registerTypeAdapter(EpisodesResponse.Episode.class, new PodcastEpisodesEpisodeDeserializer())
                .create();
        public final Converter.Factory scalarConverter = ScalarsConverterFactory.create();
        public final Converter.Factory gsonConverter = retrofit2.converter.gson.GsonConverterFactory.create(gson);
        public final Converter.Factory xmlConverter = retrofit2.converter.simplexml.SimpleXmlConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returns a converter for every type, so Retrofit looks no further than this factory
            // for any type its built-in converters do not take. The choice is made for each
            // response body, once its Content-Type is known.
            return in -> selectConverter(annotations, type, retrofit, in);

        }

        public final Object selectConverter(Annotation[] annotations, Type type, Retrofit retrofit, ResponseBody in) throws IOException {
            // A body without a Content-Type yields "" and reaches the exception at the end.
            String contentType = in.contentType() != null ? in.contentType().toString() : "";
            if (contentType.contains("text/plain") || contentType.contains("text/html")) {
                boolean gsonConverter = false;
                boolean xmlConverter = false;
                for (Annotation annotation : annotations) {
                    // An annotation's text includes the endpoint path it was given; it is compared
                    // in lower case, and the first matching annotation decides. Example: a
                    // text/html reply to a method annotated with Comercial/GetPodcasts.aspx is
                    // parsed as JSON.
                    if (annotation.toString().toLowerCase(Locale.ROOT).contains("comercial/getpodcasts.aspx")) {
                        gsonConverter = true;
                        break;
                    }

                    if (annotation.toString().toLowerCase(Locale.ROOT).contains("comercial/getvideos.aspx")) {
                        xmlConverter = true;
                        break;
                    }

                }

                if (gsonConverter) {
                    return this.gsonConverter
                            .responseBodyConverter(type, annotations, retrofit)
                            .convert(in);
                } else if (xmlConverter) {
                    return this.xmlConverter
                            .responseBodyConverter(type, annotations, retrofit)
                            .convert(in);
                } else {
                    // Any other text endpoint is handed to the scalars converter, which reads
                    // Strings and primitives.
                    return this.scalarConverter
                            .responseBodyConverter(type, annotations, retrofit)
                            .convert(in);
                }
            } else if (contentType.contains("application/json")) {
                // Matched with contains, so a parameter such as "; charset=utf-8" still matches.
                return this.gsonConverter
                        .responseBodyConverter(type, annotations, retrofit)
                        .convert(in);
            } else if (contentType.contains("application/xml") || contentType.contains("text/xml")) {
                return this.xmlConverter
                        .responseBodyConverter(type, annotations, retrofit)
                        .convert(in);
            } else {
                throw new IllegalStateException("Unsupported Content-Type: " + contentType);
            }
        }
    }

    public static class MockInterceptor implements Interceptor {

        public MockInterceptor() {
            super();
            AppLog.log("Mock Created");
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request request = chain.request();

            String path = request.url().encodedPath();

            Request newRequest = null;
            // Paths are compared in lower case. Example: /App/Comercial/GetPodcasts.aspx gets the
            // app's user agent and a percent-encoded token, while /WebServices/Feed.ashx and every
            // other path get the fixed agent. header() replaces any value the request already had.
            if (!path.toLowerCase(Locale.ROOT).endsWith("ashx") && (path.toLowerCase(Locale.ROOT).contains("/webservices/") || path.toLowerCase(Locale.ROOT).contains("/app/comercial/"))) { // web service calls carry the app's user agent and token
                ApiAuth.Credentials app = ApiAuth.get();
                newRequest = request.newBuilder()
                        .header("User-Agent", app.getUserAgent())
                        .header("TOKEN", Uri.encode(app.getToken()))
                        .build();
            } else {
                newRequest = request.newBuilder()
                        .header("User-Agent", "Andruid App BROADCASTER/3.9.15")
                        .build();
            }

            Response response;

            // An exact, case-sensitive match. The reply is built here as a 200 text/xml body from
            // the request's xml query parameter, without calling chain.proceed, so
            // BackendInterceptor and the network never see the request. Callers must put the XML
            // in that parameter; the body is exactly its decoded value.
            if (path.equals("/player/localNowplaying")) {
                String result = newRequest.url().queryParameter("xml");
                response = new Response.Builder()
                        .code(200)
                        .message(result)
                        .request(newRequest)
                        .protocol(Protocol.HTTP_1_1)
                        .body(ResponseBody.create(result.getBytes(),
                                MediaType.get("text/xml")))
                        .addHeader("content-type", "text/xml")
                        .build();
            } else {
                // Every other request continues down the chain with the new headers, next through
                // BackendInterceptor.
                response = chain.proceed(newRequest);
            }
            return response;
        }
    }

    /**
     * Name of the system property that points every request of the client at one server, for
     * example "http://127.0.0.1:8080" for the stand-in backend in stubs/backend. Unset or empty,
     * requests go where their URLs say.
     */
    public static final String BACKEND_PROPERTY = "evravio.backend";

    /**
     * Sends each request, absolute URLs included, to the server named by BACKEND_PROPERTY: scheme,
     * host and port are replaced, path and query are kept. Repeated slashes in the path count as
     * one, as on web servers (the JDK server that the stand-in backend runs on refuses a path
     * that starts with "//"). The setting is read on every request.
     */
    public static class BackendInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String backend = System.getProperty(BACKEND_PROPERTY);
            if (backend == null || backend.isEmpty()) {
                return chain.proceed(request);
            }
            // A value that cannot be parsed makes HttpUrl.get throw IllegalArgumentException. A
            // backend given without a port gets its scheme's default, for example 80 for http.
            HttpUrl target = HttpUrl.get(backend);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .encodedPath(request.url().encodedPath().replaceAll("/{2,}", "/"))
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    /**
     * Public and mutable. getRetrofit builds it on first use and then keeps it; setting it to null
     * makes the next call build a new client.
     */
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            // Interceptors run in the order they are added, so MockInterceptor sets headers and
            // answers local now-playing requests before BackendInterceptor redirects the rest.
            // Connecting may take up to 10 s and each read up to 30 s.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new MockInterceptor())
                    .addInterceptor(new BackendInterceptor())
                    .build();

            // Relative endpoint paths resolve against this base URL. Absolute URLs bypass it,
            // though BackendInterceptor can still redirect them.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://broadcaster.example")
                    .client(client)
                    .addConverterFactory(new RetrofitClientInstance.ResponseConverterFactory())
                    // Callbacks on the main thread, as Retrofit does by itself on a device (it
                    // cannot tell it runs on Android under a JVM host such as Robolectric).
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * The client behind getRetrofit(), with its interceptors, for other loaders (such as the image
     * loader) that must reach the same backend.
     */
    public static OkHttpClient getClient() {
        // Retrofit hands back the OkHttpClient given to client(), so the cast holds for the
        // instance built here. Callers share its interceptors, timeouts and connection pool.
        return (OkHttpClient) getRetrofit().callFactory();
    }

}
