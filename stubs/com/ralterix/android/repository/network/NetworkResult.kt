// Stand-in for the maker's data module: the result of a request.
package com.ralterix.android.repository.network

sealed class NetworkResult<out T> {
    class Success<out T>(val data: T) : NetworkResult<T>()

    class Error(val error: ApiError) : NetworkResult<Nothing>()
}

class ApiError(val errorMessage: String?)
