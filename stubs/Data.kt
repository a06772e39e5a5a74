// Stand-in replacement of the app's PHP server (runs and tests), part 1: the in-memory data that
// StubServer serves, loaded from stubs/seed.json at every reset. Fields keep seed.json's keys.
package ru.jallato.stubs

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

class User(var id: Int = 0, var username: String = "", var password: String = "", var role: String = "",
           var fullName: String = "", var token: String? = null)
class Center(var id: Int = 0, var name: String = "", var address: String? = null, var postsCount: Int = 1,
             var workTimeStart: String = "09:00", var workTimeEnd: String = "18:00")
/** A work stage of the catalogue; acceptance marks the vehicle acceptance stage. */
class Stage(var id: Int = 0, var name: String = "", var description: String? = null, var durationDays: Int = 0,
            var durationHours: Int = 0, var price: Double = 0.0, var acceptance: Boolean = false)
/** A main service, or additional work when additional is set; stageIds in their order. */
class Service(var id: Int = 0, var name: String = "", var description: String? = null, var price: Double = 0.0,
              var additional: Boolean = false, var stageIds: List<Int> = listOf())
class Brand(var id: Int = 0, var name: String = "")
class Model(var id: Int = 0, var brandId: Int = 0, var name: String = "")
/** A stage of an order (id is order_stages.id); photos is the seed's count of result photos. */
class OrderStage(var id: Int = 0, var stageId: Int = 0, var sortOrder: Int = 0, var startedAt: String? = null,
                 var completedAt: String? = null, var startedBy: Int? = null, var photos: Int = 0)
class Acceptance(var orderStageId: Int = 0, var damageZones: List<Int> = listOf(), var damageList: List<String> = listOf(),
                 var completeness: Any? = null, var filledAt: String? = null, var clientConfirmedAt: String? = null)
class Order(var id: Int = 0, var status: String = "new", var clientName: String = "", var clientPhone: String = "",
            var clientEmail: String? = null, var carBrandId: Int = 0, var carModelId: Int = 0, var carCustom: String? = null,
            var carNumber: String? = null, var description: String = "", var serviceId: Int? = null, var centerId: Int? = null,
            var masterId: Int? = null, var postNumber: Int? = null, var startDate: String? = null, var createdAt: String = "",
            var stages: MutableList<OrderStage> = mutableListOf(), var acceptance: Acceptance? = null)
class Photo(val id: Int, val orderId: Int, val stageId: Int, val path: String, val uploadedAt: String)
class Seed(var users: List<User> = listOf(), var centers: List<Center> = listOf(), var stages: List<Stage> = listOf(),
           var services: List<Service> = listOf(), var brands: List<Brand> = listOf(), var models: List<Model> = listOf(),
           var orders: MutableList<Order> = mutableListOf())

val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun now(): String = LocalDateTime.now().format(FMT)
fun parse(s: String?): LocalDateTime? = s?.let { runCatching { LocalDateTime.parse(it, FMT) }.getOrNull() }

/** Statuses whose orders hold a post of their centre. */
val ACTIVE = setOf("new", "confirmed", "in_progress")

class Db(seed: Seed) {
    val users = seed.users
    val centers = seed.centers
    val stages = seed.stages
    val services = seed.services
    val brands = seed.brands
    val models = seed.models
    val orders = seed.orders
    val tokens = users.filter { it.token != null }.associateBy { it.token!! }.toMutableMap()
    val photos = mutableListOf<Photo>()
    /** Photo files by their photo_path. */
    val files = mutableMapOf<String, ByteArray>()
    val clientTokens = mutableMapOf<String, String>()
    var nextOrderId = orders.maxOf { it.id } + 1
    var nextStageId = orders.flatMap { it.stages }.maxOf { it.id } + 1
    var nextPhotoId = 1

    init {
        // "D+N HH:mm" in the seed is N days from today
        fun rel(s: String?): String? {
            val m = s?.let { Regex("""D([+-]\d+) (\d\d:\d\d)""").matchEntire(it) } ?: return s
            return "${LocalDate.now().plusDays(m.groupValues[1].toLong())} ${m.groupValues[2]}:00"
        }
        for (o in orders) {
            o.startDate = rel(o.startDate); o.createdAt = rel(o.createdAt) ?: now()
            o.acceptance?.run { filledAt = rel(filledAt); clientConfirmedAt = rel(clientConfirmedAt) }
            o.stages.forEachIndexed { i, s ->
                s.sortOrder = i + 1; s.startedAt = rel(s.startedAt); s.completedAt = rel(s.completedAt)
                if (s.startedAt != null) s.startedBy = o.masterId
                repeat(s.photos) { addPhoto(o.id, s.id, jpeg(nextPhotoId), s.completedAt ?: s.startedAt ?: now()) }
            }
        }
    }

    fun addPhoto(orderId: Int, stageId: Int, bytes: ByteArray, at: String = now()): Photo {
        val id = nextPhotoId++
        val p = Photo(id, orderId, stageId, "order_$orderId/stage_${stageId}_$id.jpg", at)
        files[p.path] = bytes
        photos += p
        return p
    }

    fun user(id: Int?) = users.find { it.id == id }
    fun center(id: Int?) = centers.find { it.id == id }
    fun stage(id: Int) = stages.first { it.id == id }
    fun service(id: Int?) = services.find { it.id == id }
    fun order(id: Int?) = orders.find { it.id == id }
    /** The order stage with this order_stages.id, with its order. */
    fun orderStage(id: Int?) = orders.firstNotNullOfOrNull { o -> o.stages.find { it.id == id }?.let { o to it } }
    fun photosOf(s: OrderStage) = photos.filter { it.stageId == s.id }
    fun isAdditional(stageId: Int) = services.any { it.additional && stageId in it.stageIds }
    fun hours(s: OrderStage) = stage(s.stageId).let { it.durationDays * 24L + it.durationHours }
    fun sorted(o: Order) = o.stages.sortedBy { it.sortOrder }
    fun end(o: Order) = parse(o.startDate)?.plusHours(o.stages.sumOf { hours(it) })
    fun progress(o: Order) = if (o.stages.isEmpty()) 0 else o.stages.count { it.completedAt != null } * 100 / o.stages.size
    /** Not started, and every stage before it is completed. */
    fun canStart(o: Order, s: OrderStage) =
        s.startedAt == null && o.stages.filter { it.sortOrder < s.sortOrder }.all { it.completedAt != null }
    fun carBrand(o: Order) = brands.find { it.id == o.carBrandId }?.name ?: o.carCustom ?: ""
    fun carModel(o: Order) = models.find { it.id == o.carModelId }?.name ?: ""
    fun carText(o: Order) = "${carBrand(o)} ${carModel(o)}".trim()
    /** Additional works of the order: the additional services whose stages it holds. */
    fun additionalWorks(o: Order) = services.filter { sv -> sv.additional && o.stages.any { it.stageId in sv.stageIds } }
    fun holdsPost(o: Order, t: LocalDateTime) = parse(o.startDate)?.let { !t.isBefore(it) && t.isBefore(end(o)) } == true
    fun coversDay(o: Order, d: LocalDate) =
        parse(o.startDate)?.let { !d.isBefore(it.toLocalDate()) && !d.isAfter(end(o)!!.toLocalDate()) } == true
    /** Planned against actual end of the last completed stage: status, whole days and remaining hours. */
    fun schedule(o: Order): Triple<String, Long, Double>? {
        val start = parse(o.startDate) ?: return null
        val st = sorted(o)
        val last = st.indexOfLast { it.completedAt != null }
        if (o.status != "in_progress" || last < 0) return null
        val planned = start.plusHours(st.take(last + 1).sumOf { hours(it) })
        val min = Duration.between(parse(st[last].completedAt), planned).toMinutes()
        val abs = Math.abs(min)
        val status = if (min > 0) "ahead" else if (min < 0) "behind" else "on_time"
        return Triple(status, abs / 1440, Math.round(abs % 1440 / 6.0) / 10.0)
    }

    /** A small solid-colour JPEG standing for a seeded photo. */
    private fun jpeg(n: Int) = ByteArrayOutputStream().also { out ->
        val img = BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().run { color = Color(40 + n * 37 % 200, 90 + n * 53 % 150, 160); fillRect(0, 0, 96, 72) }
        ImageIO.write(img, "jpg", out)
    }.toByteArray()
}
