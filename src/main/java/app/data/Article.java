/*
 * Holds one article row as public fields with getters, and supplies the list-diff rules for it.
 * DIFF_CALLBACK treats two articles as the same item when their ids match. It treats them as
 * unchanged only when equals holds over all six fields, so a changed title rebinds the row without
 * moving it. equals and hashCode use the same six fields, which keeps them consistent in hashed
 * collections.
 */
package app.data;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Date;
import java.util.Objects;

public class Article {
    /**
     * Raw ItemCallback: each call casts both arguments to Article, so a list handed to it must
     * hold only articles or a ClassCastException is thrown.
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return contentsEqual((Article) oldItem, (Article) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return idsEqual((Article) oldItem, (Article) newItem);
        }

        public boolean contentsEqual(Article article, Article newItem) {
            return article.equals(newItem);
        }

        public boolean idsEqual(Article article, Article newItem) {
            return article.getId() == newItem.getId();
        }
    };
    /**
     * Publication date of the article; getDate returns this field.
     */
    public Date data;
    public String imageUrl;
    public int id;
    public String smallText;
    public String title;
    public String seoTitle;

    public Article(Date data, String imageUrl, int id, String smallText, String title, String seoTitle) {
        this.data = data;
        this.imageUrl = imageUrl;
        this.id = id;
        this.smallText = smallText;
        this.title = title;
        this.seoTitle = seoTitle;
    }

    public Date getDate() {
        return this.data;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getSmallText() {
        return this.smallText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSeoTitle() {
        return this.seoTitle;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Article that = (Article) o;
        return this.id == that.id && Objects.equals(this.data, that.data) && Objects.equals(this.imageUrl, that.imageUrl) && Objects.equals(this.smallText, that.smallText) && Objects.equals(this.title, that.title) && Objects.equals(this.seoTitle, that.seoTitle);
    }

    public int hashCode() {
        return Objects.hash(this.data, this.imageUrl, this.id, this.smallText, this.title, this.seoTitle);
    }

    public String toString() {
        // The label printed before the braces is fixed text, not the class name, so log lines show
        // that label for articles.
        return "DbTemDeVer{data=" + this.data + ", imageUrl='" + this.imageUrl + '\'' + ", id=" + this.id + ", smallText='" + this.smallText + '\'' + ", title='" + this.title + '\'' + ", seoTitle='" + this.seoTitle + '\'' + '}';
    }
}
