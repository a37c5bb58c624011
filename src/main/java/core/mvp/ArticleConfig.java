package core.mvp;

/**
 * The type parameter of the article pages (BaseArticleActivity); it has no members of its own.
 */
public class ArticleConfig {
}
