/*
 * An item whose images are laid out in a nine-grid: it tells how many images it shows.
 */
package ninegrid

interface NineGridItem {

    fun getImageCount(): Int
}
