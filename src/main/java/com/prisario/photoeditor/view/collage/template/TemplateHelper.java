/*
 * Loads the template list once from a JSON asset whose path comes from the editor configuration,
 * then answers lookups by photo count over that cached list. get() builds the single instance on
 * first use with the application context, and every lookup walks the list in asset order.
 */
package com.prisario.photoeditor.view.collage.template;

import app.animation.JsonUtils;

import android.content.Context;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateHelper {

    /**
     * Stays empty when opening or reading the asset throws IOException.
     */
    private List<Template> templates;

    private static TemplateHelper instance;

    private TemplateHelper(Context context) {
        try {
            templates = JsonUtils.fromJsonList(IOUtil.readStream(context.getResources().getAssets().open(EditorLauncher.getConfig().getResourceConfig().getCollageConfig().getPackageName())), Template.class);
        } catch (IOException e) {
            e.printStackTrace();
            templates = new ArrayList<>();
        }
    }

    public static TemplateHelper get() {
        if (instance == null) {
            // Only the first call reads the asset; later calls return the same instance without
            // reloading.
            instance = new TemplateHelper(AppContextHolder.getInstance().getApplication());
        }
        return instance;
    }

    public List<Template> getAllTemplates() {
        return templates;
    }

    public List<Template> getTemplates(int amount) {
        List<Template> list = new ArrayList<>();
        for (Template template : templates) {
            // Matches templates with at least the requested slots, so asking for 3 also returns
            // templates whose amount is 4 or 9.
            if (template.getAmount() >= amount) {
                list.add(template);
            }
        }
        return list;
    }

    public List<Template> getTemplatesByPhotoSize(int amount) {
        List<Template> list = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                list.add(template);

            }
        }
        return list;
    }

    public Template getDefaultTemplate(int amount) {
        // Returns the first exact match in asset order, or null when no template has that amount.
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                return template;
            }
        }
        return null;
    }
}
