/*
 * Parses a JSON list of Template objects from an app asset, named by the launcher's freestyle
 * resource config, and answers lookups by template amount. get() builds one shared instance on its
 * first call using the application context, so the asset is read once and later calls reuse the
 * parsed list. Both lookups scan that list in parsed order.
 */
package com.prisario.photoeditor.view.freestyle.template;

import app.animation.JsonUtils;

import android.content.Context;

import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateHelper {

    private static TemplateHelper instance;

    private List<Template> templates;

    private TemplateHelper(Context context) {
        try {
            // If the asset cannot be opened or read, the exception is printed and templates stays
            // empty.
            String json = IOUtil.readStream(context.getResources().getAssets().open(EditorLauncher.getConfig().getResourceConfig().getFreestyleConfig().getPackageName()));
            templates = JsonUtils.fromJsonList(json, Template.class);
        } catch (IOException e) {
            e.printStackTrace();
            templates = new ArrayList<>();
        }
    }

    public static TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Returns the first template in list order whose amount equals the argument, or null when none
     * matches.
     */
    public Template getDefaultTemplate(int amount) {
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                return template;
            }
        }
        return null;
    }

    /**
     * Collects every matching template into a new list in parsed order; the result is empty, not
     * null, when nothing matches.
     */
    public List<Template> getTemplates(int amount) {
        List<Template> templateList = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                templateList.add(template);
            }
        }
        return templateList;
    }
}
