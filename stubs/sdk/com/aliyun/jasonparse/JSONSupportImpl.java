// Stand-in for the Aliyun short-video SDK's JSON support (com.aliyun.jasonparse.JSONSupportImpl),
// written from the calls of the ProjectUtil stand-in; it uses Gson.
package com.aliyun.jasonparse;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class JSONSupportImpl {

    private final Gson gson = new Gson();

    public <T> T readValue(File file, Class<T> type) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return gson.fromJson(reader, type);
        } finally {
            reader.close();
        }
    }

    public void writeValue(File file, Object value) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            gson.toJson(value, writer);
        } finally {
            writer.close();
        }
    }
}
