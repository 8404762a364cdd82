// Stand-in for Fast Android Networking: the priority a request is given.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
