package com.google.gson.internal.bind;

import com.google.gson.TypeAdapterFactory;

final class r
    implements TypeAdapterFactory
{

    r()
    {
    }
}
