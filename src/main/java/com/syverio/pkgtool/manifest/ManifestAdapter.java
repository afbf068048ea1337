/*
 * Contract for rewriting one channel's manifest in a build; MANIFEST_FILE holds the Android
 * manifest file name.
 */
package com.syverio.pkgtool.manifest;

import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;

public interface ManifestAdapter {
	
	public static final String MANIFEST_FILE = "AndroidManifest.xml";

	void adapter(WorkVo workvo, SdkChannel channel) throws Exception;

}
