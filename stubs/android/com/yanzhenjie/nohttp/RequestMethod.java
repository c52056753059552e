// Stand-in for NoHttp's RequestMethod, which no registry serves.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
