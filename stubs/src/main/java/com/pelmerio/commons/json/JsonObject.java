// Stand-in for the Pelmerio platform: a JSON object.
package com.pelmerio.commons.json;

import java.util.LinkedHashMap;

public class JsonObject extends LinkedHashMap<String,Object> {
}
