// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// the plain transport. Nothing goes on the network: the Drive stand-in serves a folder here.
package com.google.api.client.http.a;

public class c extends com.google.api.client.http.v {
}
