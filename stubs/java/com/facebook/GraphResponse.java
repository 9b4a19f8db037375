// Stand-in for the Facebook SDK's graph response, as handed to GraphRequest.Callback.
package com.facebook;

public class GraphResponse {
}
