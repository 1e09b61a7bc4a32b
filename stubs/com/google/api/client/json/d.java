// Stand-in for Google's JSON library (its shrunk names are not served by any registry):
// a JSON factory.
package com.google.api.client.json;

public abstract class d {
}
