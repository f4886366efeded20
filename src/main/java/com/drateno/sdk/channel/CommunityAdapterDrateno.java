/*
 * Community adapter for the Drateno channel; adds nothing to CommunityAdapterBase.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.CommunityAdapterBase;

public class CommunityAdapterDrateno extends CommunityAdapterBase {
}
