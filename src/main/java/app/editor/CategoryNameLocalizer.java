/*
 * Maps a fixed set of English category names to localized display strings. localizeCategoryName
 * compares the incoming name against each literal key and, on a match, resolves the paired string
 * resource through the given Context, so the result follows that Context's resource configuration.
 * A name with no key comes back unchanged, and a null or empty name gives an empty string. The
 * class holds no state and is used only through its static method.
 */
package app.editor;

import android.content.Context;
import android.text.TextUtils;

import app.resources.ResourceIds2;

/**
 * Being abstract, it cannot be instantiated; its one method is static and needs no instance.
 */
public abstract class CategoryNameLocalizer {

    /**
     * Returns the display label for a category name: "" for null or empty input, the localized
     * string for a known key, otherwise the input itself. For example "Kitten" returns
     * context.getString(categoryKitten), while "kitten" returns "kitten" because matching is
     * case-sensitive.
     */
    public static String localizeCategoryName(Context context, String categoryName) {
        // This check must stay before the switch, because switching on a null String throws
        // NullPointerException; TextUtils.isEmpty treats null and "" alike, so both return "".
        if (TextUtils.isEmpty(categoryName)) return "";
        // A String switch matches by hashCode and then equals, so a key must equal the input
        // exactly, including case, spaces and apostrophe characters; "Cartoon " with a trailing
        // space falls to default. Case order does not change the result, and the compiler rejects
        // a key listed twice, so each name maps to one resource.
        switch (categoryName) {
            // "Cute Expression" and "Cute" further down are separate keys with separate resources;
            // a longer name never matches its shorter prefix, and a shorter name never matches a
            // longer one.
            case "Cute Expression":
                return context.getString(ResourceIds2.categoryCuteExpression);
            case "Geometric Collage":
                return context.getString(ResourceIds2.categoryGeometricCollage);
            case "Cartoon":
                return context.getString(ResourceIds2.categoryCartoon);
            case "Kitten":
                return context.getString(ResourceIds2.categoryKitten);
            case "Marble":
                return context.getString(ResourceIds2.categoryMarble);
            case "Mexico":
                return context.getString(ResourceIds2.categoryMexico);
            case "Hairstyle":
                return context.getString(ResourceIds2.categoryHairstyle);
            case "Metallic Feel":
                return context.getString(ResourceIds2.categoryMetallicFeel);
            case "Normal":
                return context.getString(ResourceIds2.categoryNormal);
            // "Recent" goes through the same lookup as the theme names, so its label is localized
            // like any other category.
            case "Recent":
                return context.getString(ResourceIds2.categoryRecent);
            // "School" and "School Life" are distinct keys; only the whole string decides which
            // resource is used.
            case "School":
                return context.getString(ResourceIds2.categorySchool);
            case "Simple":
                return context.getString(ResourceIds2.categorySimple);
            case "Spring":
                return context.getString(ResourceIds2.categorySpring);
            case "Summer":
                return context.getString(ResourceIds2.categorySummer);
            case "Tattoo":
                return context.getString(ResourceIds2.categoryTattoo);
            case "Travel":
                return context.getString(ResourceIds2.categoryTravel);
            case "Love Latter":
                return context.getString(ResourceIds2.categoryLoveLetter);
            case "Jewellery Box":
                return context.getString(ResourceIds2.categoryJewelleryBox);
            case "Happy Halloween":
                return context.getString(ResourceIds2.categoryHappyHalloween);
            case "Winter":
                return context.getString(ResourceIds2.categoryWinter);
            case "Memphis":
                return context.getString(ResourceIds2.categoryMemphis);
            // Keys with apostrophes, such as "Mother's Day", use the plain ASCII apostrophe; a
            // name written with a curly quote will not match and is shown as-is.
            case "Mother's Day":
                return context.getString(ResourceIds2.categoryMothersDay);
            case "Confession":
                return context.getString(ResourceIds2.categoryConfession);
            case "International":
                return context.getString(ResourceIds2.categoryInternational);
            case "Weather":
                return context.getString(ResourceIds2.categoryWeather);
            // "New Year Party", "Happy New Year" and "New Year" each have their own resource, so
            // the three labels can be translated differently.
            case "New Year Party":
                return context.getString(ResourceIds2.categoryNewYearParty);
            case "School Life":
                return context.getString(ResourceIds2.categorySchoolLife);
            case "Delicious Food":
                return context.getString(ResourceIds2.categoryDeliciousFood);
            case "Valentine's Day":
                return context.getString(ResourceIds2.categoryValentinesDay);
            case "Christmas Gifts":
                return context.getString(ResourceIds2.categoryChristmasGifts);
            case "Happy New Year":
                return context.getString(ResourceIds2.categoryHappyNewYear);
            case "Animation":
                return context.getString(ResourceIds2.categoryAnimation);
            case "Fireworks Show":
                return context.getString(ResourceIds2.categoryFireworksShow);
            case "Hello Summer":
                return context.getString(ResourceIds2.categoryHelloSummer);
            case "I Love U":
                return context.getString(ResourceIds2.categoryILoveU);
            case "True Love":
                return context.getString(ResourceIds2.categoryTrueLove);
            case "Love Diary":
                return context.getString(ResourceIds2.categoryLoveDiary);
            case "Love Story":
                return context.getString(ResourceIds2.categoryLoveStory);
            case "Comic Face":
                return context.getString(ResourceIds2.categoryComicFace);
            case "Afternoon Tea":
                return context.getString(ResourceIds2.categoryAfternoonTea);
            case "Shining":
                return context.getString(ResourceIds2.categoryShining);
            case "Celebration":
                return context.getString(ResourceIds2.categoryCelebration);
            case "Christmas Day":
                return context.getString(ResourceIds2.categoryChristmasDay);
            case "Nature Sticker":
                return context.getString(ResourceIds2.categoryNatureSticker);
            case "Trick Treat":
                return context.getString(ResourceIds2.categoryTrickTreat);
            case "Macaroon":
                return context.getString(ResourceIds2.categoryMacaroon);
            case "Calendar":
                return context.getString(ResourceIds2.categoryCalendar);
            case "Happy Day":
                return context.getString(ResourceIds2.categoryHappyDay);
            case "Spring Prelude":
                return context.getString(ResourceIds2.categorySpringPrelude);
            case "Welcome 2024":
                return context.getString(ResourceIds2.categoryWelcome2024);
            // From here the keys are mostly short single words; they still need an exact match, so
            // "Cat" matches neither "Cats" nor "cat".
            case "Abs":
                return context.getString(ResourceIds2.categoryAbs);
            case "Cat":
                return context.getString(ResourceIds2.categoryCat);
            case "Hot":
                return context.getString(ResourceIds2.categoryHot);
            case "Baby":
                return context.getString(ResourceIds2.categoryBaby);
            case "Cute":
                return context.getString(ResourceIds2.categoryCute);
            case "Food":
                return context.getString(ResourceIds2.categoryFood);
            case "Holo":
                return context.getString(ResourceIds2.categoryHolo);
            case "Life":
                return context.getString(ResourceIds2.categoryLife);
            case "Line":
                return context.getString(ResourceIds2.categoryLine);
            case "Love":
                return context.getString(ResourceIds2.categoryLove);
            case "Mood":
                return context.getString(ResourceIds2.categoryMood);
            case "Neon":
                return context.getString(ResourceIds2.categoryNeon);
            case "Tags":
                return context.getString(ResourceIds2.categoryTags);
            case "Beard":
                return context.getString(ResourceIds2.categoryBeard);
            // "Cat 2" reuses categoryCat, so it shows the same localized label as "Cat"; both
            // entries change together if that resource text changes.
            case "Cat 2":
                return context.getString(ResourceIds2.categoryCat);
            case "Cloud":
                return context.getString(ResourceIds2.categoryCloud);
            case "Daily":
                return context.getString(ResourceIds2.categoryDaily);
            // "Emoji" and "Emoji #2" below use different resources, categoryEmoji and
            // categoryEmoji2, unlike the "Cat" and "Cat 2" pair.
            case "Emoji":
                return context.getString(ResourceIds2.categoryEmoji);
            case "Flash":
                return context.getString(ResourceIds2.categoryFlash);
            case "Frame":
                return context.getString(ResourceIds2.categoryFrame);
            case "Fruit":
                return context.getString(ResourceIds2.categoryFruit);
            case "Heart":
                return context.getString(ResourceIds2.categoryHeart);
            case "India":
                return context.getString(ResourceIds2.categoryIndia);
            case "Japan":
                return context.getString(ResourceIds2.categoryJapan);
            case "Movie":
                return context.getString(ResourceIds2.categoryMovie);
            // "Other" is an ordinary key; names not listed at all do not map to it but fall
            // through to default and keep their original text.
            case "Other":
                return context.getString(ResourceIds2.categoryOther);
            case "Panda":
                return context.getString(ResourceIds2.categoryPanda);
            case "Paper":
                return context.getString(ResourceIds2.categoryPaper);
            case "Story":
                return context.getString(ResourceIds2.categoryStory);
            case "Color Cartoon":
                return context.getString(ResourceIds2.categoryColorCartoon);
            // Multi-word names are matched as a whole, so "Happy Holi Festival" does not match the
            // "Festival" key further down.
            case "Happy Holi Festival":
                return context.getString(ResourceIds2.categoryHappyHoliFestival);
            case "Gradient":
                return context.getString(ResourceIds2.categoryGradient);
            case "Graffiti":
                return context.getString(ResourceIds2.categoryGraffiti);
            case "Graphics":
                return context.getString(ResourceIds2.categoryGraphics);
            case "Raindrop":
                return context.getString(ResourceIds2.categoryRaindrop);
            // "Happy Mother's Day" is separate from "Mother's Day" above and resolves its own
            // resource.
            case "Happy Mother's Day":
                return context.getString(ResourceIds2.categoryHappyMothersDay);
            case "Animal Family":
                return context.getString(ResourceIds2.categoryAnimalFamily);
            case "Texture":
                return context.getString(ResourceIds2.categoryTexture);
            case "Festival":
                return context.getString(ResourceIds2.categoryFestival);
            case "Retro Dots":
                return context.getString(ResourceIds2.categoryRetroDots);
            // "Halloween", "Happy Halloween" and "Trick Treat" are three different keys with three
            // resources.
            case "Halloween":
                return context.getString(ResourceIds2.categoryHalloween);
            case "International Women's Day":
                return context.getString(ResourceIds2.categoryInternationalWomensDay);
            case "Pink Heart":
                return context.getString(ResourceIds2.categoryPinkHeart);
            case "Fashion":
                return context.getString(ResourceIds2.categoryFashion);
            case "Polaroid":
                return context.getString(ResourceIds2.categoryPolaroid);
            case "Sunny Doll":
                return context.getString(ResourceIds2.categorySunnyDoll);
            case "Accessories":
                return context.getString(ResourceIds2.categoryAccessories);
            case "Animal Print":
                return context.getString(ResourceIds2.categoryAnimalPrint);
            case "Thanksgiving":
                return context.getString(ResourceIds2.categoryThanksgiving);
            // "Valentine", "Valentine's Day" and "Happy Valentine's Day" each resolve a different
            // resource.
            case "Valentine":
                return context.getString(ResourceIds2.categoryValentine);
            case "Dream Bubble":
                return context.getString(ResourceIds2.categoryDreamBubble);
            case "Colorful World":
                return context.getString(ResourceIds2.categoryColorfulWorld);
            // Keys may start with a digit; "3D Effect" maps to categoryThreeDEffect.
            case "3D Effect":
                return context.getString(ResourceIds2.categoryThreeDEffect);
            case "Painting":
                return context.getString(ResourceIds2.categoryPainting);
            case "Birthday":
                return context.getString(ResourceIds2.categoryBirthday);
            case "Father's Day":
                return context.getString(ResourceIds2.categoryFathersDay);
            case "Love's Gift":
                return context.getString(ResourceIds2.categoryLovesGift);
            // The "#" and the space are part of the key, so "Emoji2" or "Emoji 2" fall to default.
            case "Emoji #2":
                return context.getString(ResourceIds2.categoryEmoji2);
            case "Christmas":
                return context.getString(ResourceIds2.categoryChristmas);
            case "Masquerade Ball":
                return context.getString(ResourceIds2.categoryMasqueradeBall);
            case "Happy Valentine's Day":
                return context.getString(ResourceIds2.categoryHappyValentinesDay);
            case "New Year":
                return context.getString(ResourceIds2.categoryNewYear);
            case "Cloth Pattern":
                return context.getString(ResourceIds2.categoryClothPattern);
            case "Easter Day":
                return context.getString(ResourceIds2.categoryEasterDay);
            case "Super Dad":
                return context.getString(ResourceIds2.categorySuperDad);
            case "Super Mom":
                return context.getString(ResourceIds2.categorySuperMom);
            case "Winter Holiday":
                return context.getString(ResourceIds2.categoryWinterHoliday);
            case "Children's Day":
                return context.getString(ResourceIds2.categoryChildrensDay);
            // "Animal", "Animal Family" and "Animal Print" are matched independently; none of them
            // acts as a fallback for the others.
            case "Animal":
                return context.getString(ResourceIds2.categoryAnimal);
            case "Autumn":
                return context.getString(ResourceIds2.categoryAutumn);
            case "Brazil":
                return context.getString(ResourceIds2.categoryBrazil);
            case "Campus":
                return context.getString(ResourceIds2.categoryCampus);
            case "Chests":
                return context.getString(ResourceIds2.categoryChests);
            case "Choker":
                return context.getString(ResourceIds2.categoryChoker);
            case "Dazzle":
                return context.getString(ResourceIds2.categoryDazzle);
            case "Dreamy":
                return context.getString(ResourceIds2.categoryDreamy);
            case "Family":
                return context.getString(ResourceIds2.categoryFamily);
            case "Flower":
                return context.getString(ResourceIds2.categoryFlower);
            case "Groovy":
                return context.getString(ResourceIds2.categoryGroovy);
            // Any unknown name, including another casing of a known key, comes back unchanged, so
            // a new category shows its raw name until a case with a matching resource is added
            // here.
            default:
                return categoryName;
        }
    }
}
