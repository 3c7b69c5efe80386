/*
 * Sends HTTP requests through one shared asynchronous client and relays the library's callbacks to
 * a LeheContnetHandler, with a file cache for GET responses. doGet either answers from the cache
 * or falls back to doHttpGet, which fetches over the network and, when asked, saves the body under
 * the key built by cacheKey; doPost and doPostJson send form or JSON bodies. Every wrapper checks
 * for a null handler before each call, so a request may be fired with no listener.
 */
package com.alreno.comm.provide;

import android.content.Context;
import android.text.TextUtils;

import com.alreno.comm.LeheApplication;
import com.alreno.comm.utils.DataFileCache;
import com.alreno.comm.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;

/** 请求远程数据 */
public abstract class LeheBaseRestClient {
    private static final String tag = LeheBaseRestClient.class.getSimpleName();
    /**
     * Static and shared by all requests, so a timeout set by doPostJson stays on the client for
     * later GET and POST calls too.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static DataFileCache dataFileCache = new DataFileCache();

    /**
     * Passes straight to the shared client's cancelRequests; it is also reached from the progress
     * dialog's cancel listener.
     */
    public static void cancel(Context context, boolean mayInterruptIfRunning) {
        if (client != null) {
            client.cancelRequests(context, mayInterruptIfRunning);
        }
    }

    /**
     * A null params becomes an empty RequestParams so the client always gets a parameter object;
     * each library callback is passed to the handler, with the two-argument success reduced to the
     * body text.
     */
    public static void doPost(final Boolean cache, String url,
            RequestParams params,
            final LeheBaseContentProvide.LeheContnetHandler handler) {
        if (params == null) {
            params = new RequestParams();
        }
        client.post(url, params, new AsyncHttpResponseHandler() {

            public void onStart() {
                if (handler != null) {
                    handler.onStart();
                }
            };

            public void onSuccess(int statusCode, String content) {
                onSuccess(content);
            }

            public void onSuccess(final String content) {
                if (handler != null) {
                    handler.onSuccess(content);
                }
            };

            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            };

            public void onFailure(Throwable error, String content) {
                if (handler != null) {
                    handler.onFailure(error, content);
                }
            };

            public void onFinish() {
                if (handler != null) {
                    handler.onFinish();
                }
            };
        });
    }

    /**
     * 以 JSON 格式提交数据
     * 
     * @param url
     * @param jsonData
     * @param handler
     */
    public static void doPostJson(String url, String jsonData,
            final LeheBaseContentProvide.LeheContnetHandler handler) {
        try {
            // The JSON text is encoded as UTF-8; if building the entity or posting throws, the
            // catch below reports it through handler.onFailure(Throwable), which also sends the
            // finish message.
            HttpEntity entity = new StringEntity(jsonData, "UTF-8");
            // Set on the shared client, so the 30-second timeout also applies to any request made
            // after this call.
            client.setTimeout(30 * 1000);
            client.post(null, url, entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            if (handler != null) {
                                handler.onStart();
                            }
                        }
                        
                        
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] response) {
                            Logger.i(tag, "onSuccess statusCode:" + statusCode
                                    + ",headers:" + headers);
                            super.onSuccess(statusCode, headers, response);
                            if (handler != null) {
                                // The body bytes are decoded with the platform default charset,
                                // not the UTF-8 used for the request.
                                handler.onSuccess(new String(response));
                            }
                        };

                        public void onFailure(int statusCode, Header[] headers,
                                byte[] errorResponse, Throwable e) {
                            super.onFailure(statusCode, headers, errorResponse,
                                    e);
                            Logger.e(tag, "statusCode:" + statusCode
                                    + ",headers:" + headers, e);
                            // The user-facing message starts from the exception type and is
                            // replaced by a status-based one whenever a response body exists. For
                            // example, a ConnectTimeoutException with no body yields the
                            // cannot-connect text, while a 404 with a body yields the
                            // data-not-found text.
                            String error = "请求失败，请检查网络";
                            if (e != null) {
                                if (e instanceof ConnectTimeoutException) {
                                    Logger.i(tag, "连接服务器超时");
                                    error = "你的网络不能连接到服务器，请检查你的网络设置";
                                } else if (e instanceof HttpHostConnectException) {
                                    Logger.i(tag, "你的网络无法连接服务器");
                                    error = "你的网络不能连接到服务器，请检查你的网络设置";
                                } else if (e instanceof SocketTimeoutException) {
                                    error = "服务器繁忙请稍后再试";
                                } else {
                                    error = "请求失败，请检查网络";
                                }
                            }

                            // The ranges are exclusive: a body with status 400 or exactly 500
                            // falls to the else branch, so the raw body text becomes the message;
                            // 401 to 499 and 501 upward get fixed texts.
                            if (errorResponse != null) {
                                if (statusCode > 400 && statusCode < 500) {
                                    error = "你访问的数据不存在";
                                } else if (statusCode > 500) {
                                    error = "服务器出现异常，请稍后再试！";
                                } else {
                                    error = new String(errorResponse);
                                }
                            }
                            if (handler != null) {
                                Logger.e(tag, "error msg:" + error);
                                // This form of onFailure sends no finish message; the finish
                                // reaches the handler separately through the onFinish override
                                // below.
                                handler.onFailure(e, error);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (handler != null) {
                                handler.onFinish();
                            }
                        }

                    });
        } catch (Exception e1) {
            if (handler != null) {
                handler.onFailure(e1);
            }
        }
    }

    private static void doHttpGet(final Boolean cache, final String url,
            final RequestParams params,
            final LeheBaseContentProvide.LeheContnetHandler handler) {
        // Held in a final local so the anonymous callback can use the same params object when
        // building the cache key.
        final RequestParams requestParams;
        if (params == null) {
            requestParams = new RequestParams();
        } else {
            requestParams = params;
        }
        client.get(url, requestParams, new AsyncHttpResponseHandler() {

            
            public void onStart() {
                if (handler != null) {
                    handler.onStart();
                }
            };

            public void onSuccess(int statusCode, String content) {
                onSuccess(content);
            }

            public void onSuccess(final String content) {
                // Only GET bodies are cached, keyed by url and params, so calls to the same url
                // with different params keep separate entries.
                if (cache) {
                    dataFileCache.saveCache(LeheApplication.getInstance(),
                            content, cacheKey(url, requestParams));
                }
                if (handler != null) {
                    handler.onSuccess(content);
                }
            };

            public void onFailure(Throwable error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            };

            public void onFailure(Throwable error, String content) {
                if (handler != null) {
                    handler.onFailure(error, content);
                }
            };

            public void onFinish() {
                if (handler != null) {
                    handler.onFinish();
                }
            };
        });
    }

    /**
     * Builds the key from url and the text of params; for example, url "/list" with params whose
     * toString() is "page=2" gives "/list?page=2", and empty params give just "/list". params must
     * not be null; both GET paths replace null with an empty RequestParams first.
     */
    private static String cacheKey(String url, RequestParams params) {
        String query = params.toString();
        return TextUtils.isEmpty(query) ? url : url + "?" + query;
    }

    /**
     * cache is a Boolean unboxed by the test below, so passing null throws NullPointerException.
     */
    public static void doGet(final Boolean cache, final String url,
            RequestParams params,
            final LeheBaseContentProvide.LeheContnetHandler handler) {
        final RequestParams requestParams;
        if (params == null) {
            requestParams = new RequestParams();
        } else {
            requestParams = params;
        }
        // With caching on, the cache is read first; only a cache error leads to a network request,
        // made with cache still true so its body refreshes the entry.
        if (cache) {
            dataFileCache.getCacheData(LeheApplication.getInstance(),
                    cacheKey(url, requestParams),
                    new DataFileCache.DataFileResponseHandler() {

                        @Override
                        public void onSuccess(String content) {

                            // A cache hit goes straight to onSuccess without onStart or onFinish,
                            // so the progress dialog is neither shown nor closed; empty cached
                            // content reaches no handler and starts no request.
                            if (!TextUtils.isEmpty(content)) {
                                if (handler != null) {
                                    handler.onSuccess(content);
                                }
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable error) {
                            doHttpGet(cache, url, requestParams, handler);
                        }
                    });

        } else {
            doHttpGet(cache, url, requestParams, handler);
        }
    }
}
