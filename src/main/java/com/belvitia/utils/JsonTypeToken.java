package com.belvitia.utils;

import com.google.gson.reflect.TypeToken;

// json parse used type
final class JsonTypeToken extends TypeToken {
}
