package com.cydator.config;

import java.io.File;

// SKELETON
public class GameHelperConfig {
    public File iconFile;
}
