/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.briverex.party.pingyao.provider;

import android.support.v4.content.FileProvider;

public class Photofileprovider extends FileProvider {

}
