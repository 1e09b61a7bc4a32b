// Stand-in for Google's HTTP client library (which can't be had here):
// the plain transport. Nothing goes on the network: the Drive stand-in serves a folder here.
package com.google.api.client.http.javanet;

public class NetHttpTransport extends com.google.api.client.http.HttpTransport {
}
