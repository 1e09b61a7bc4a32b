// Stand-in for Google's JSON library (which can't be had here):
// the JSON factory the client uses.
package com.google.api.client.json.jackson2;

public class JacksonFactory extends com.google.api.client.json.JsonFactory {
}
