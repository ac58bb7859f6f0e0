/*
 * Callback for callable-function results: success with the returned data, error with a message.
 */
package com.sylenex.helloenglish.live.CAFirestore;

public interface FunctionCompleteListener {
  void success(Object data);
  void error(String errorData);
}
