// Stand-in for the TradPlus ad SDK (library not served): info about a loaded ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
}
