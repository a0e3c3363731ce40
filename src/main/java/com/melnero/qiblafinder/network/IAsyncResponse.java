/*
 * Callback that receives a response body, or an error code string when isError is true.
 */
package com.melnero.qiblafinder.network;

public interface IAsyncResponse {
     void onCallComplete(String output, boolean isError);
}
