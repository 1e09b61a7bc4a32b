// Stand-in for Google's JSON library (which can't be had here):
// a JSON factory.
package com.google.api.client.json;

public abstract class JsonFactory {
}
