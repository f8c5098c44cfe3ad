/*
 * Retrofit asks get about each service method's return type. The inner type picks the adapter:
 * ResponseAdapter or BodyAdapter. The adapter's responseType tells Retrofit's converters what to
 * parse the body into. Each adapter's adapt starts the call with enqueue and returns a
 * CompletableDeferred that the enqueue callback completes.
 */
package app.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets the Retrofit services return Deferred<Response<T>> (every status arrives as a Response) or
 * Deferred<T> (a non-2xx status fails with HttpException). The call starts at once; cancelling the
 * Deferred cancels it.
 */
class ApiCallAdapterFactory(val kind: Int) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit to try the next registered factory, so types other than
        // Deferred are left to those factories.
        if (getRawType(returnType) != Deferred::class.java) return null
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Deferred return type must be parameterized as Deferred<Foo> or Deferred<out Foo>")
        }
        // The upper bound lets Deferred<out Foo> resolve to Foo just as Deferred<Foo> does.
        val inner = getParameterUpperBound(0, returnType)
        if (getRawType(inner) == Response::class.java) {
            if (inner !is ParameterizedType) {
                throw IllegalStateException("Response must be parameterized as Response<Foo> or Response<out Foo>")
            }
            // For Deferred<Response<User>>, the body is parsed as User and the whole Response is
            // delivered.
            return ResponseAdapter<Any>(getParameterUpperBound(0, inner))
        }
        // For Deferred<User>, the body is parsed as User and only the body is delivered.
        return BodyAdapter<Any>(inner)
    }

    private class ResponseAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<Response<T>>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): Deferred<Response<T>> {
            val deferred = CompletableDeferred<Response<T>>()
            // This handler runs on every completion, but only cancellation cancels the HTTP call.
            // A normal result or a failure leaves the call alone.
            deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
            call.enqueue(object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    deferred.completeExceptionally(t)
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Error statuses complete normally here too, so the caller must check
                    // isSuccessful itself.
                    deferred.complete(response)
                }
            })
            return deferred
        }
    }

    private class BodyAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<T>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
            call.enqueue(object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    deferred.completeExceptionally(t)
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        deferred.complete(response.body() as T)
                    } else {
                        // HttpException keeps the Response, so the caller can still read the
                        // status code and error body.
                        deferred.completeExceptionally(HttpException(response))
                    }
                }
            })
            return deferred
        }
    }
}
