// Stand-in for Google's JSON library (its shrunk names are not served by any registry):
// the JSON factory the client uses.
package com.google.api.client.json.a;

public class a extends com.google.api.client.json.d {
}
