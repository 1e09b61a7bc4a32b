package com.google.gson.internal.a;

import com.google.gson.g;

final class r
    implements g
{

    r()
    {
    }
}
