/*
 * Result callback fixed to File, used for downloads saved to a store.
 */
package com.renrelor.resource;

import com.renrelor.network.ResultCallback;

import java.io.File;

public interface ResourceCallback extends ResultCallback<File> {
	
}
