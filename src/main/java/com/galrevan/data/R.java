package com.galrevan.data;

public final class R {
  private R() {}
}
