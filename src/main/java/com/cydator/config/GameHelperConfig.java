package com.cydator.config;

import java.io.File;

/**
 * The game helper's settings; iconFile, when set, is the brand image its dialogs show.
 */
public class GameHelperConfig {
    public File iconFile;
}
