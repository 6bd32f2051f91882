/* Stand-in for the AdMob SDK (not shipped here): an ad request carries nothing here. */
package com.google.ads;

public class AdRequest {
}
