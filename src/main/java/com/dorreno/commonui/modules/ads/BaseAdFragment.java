package com.dorreno.commonui.modules.ads;

public abstract class BaseAdFragment extends AdFragment {
}
