package com.dorreno.commonui.modules.ads;

public class GdtFileProvider extends d.g.e.c_2 {
}
