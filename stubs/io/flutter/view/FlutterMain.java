/*
 * Stand-in for Flutter's FlutterMain: the lookup key of a Flutter asset is its path under the
 * app's flutter_assets folder.
 */
package io.flutter.view;

public class FlutterMain {

  public static String getLookupKeyForAsset(String asset) {
    return "flutter_assets/" + asset;
  }
}
