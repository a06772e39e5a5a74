// Stand-in replacement of the app's PHP REST server, for runs and tests: the endpoints of
// ApiService that the app calls, answered from in-memory state (Data.kt) seeded from seed.json.
// Serves on 127.0.0.1 with the JDK's HTTP server; uploaded photos come back at /uploads/photos/.
package ru.jallato.stubs

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.util.UUID

class StubServer private constructor(private val http: HttpServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private lateinit var db: Db

    init {
        reset()
        http.createContext("/") { handle(it) }
        http.start()
    }

    /** Drops all state and loads seed.json again (classpath resource /seed.json, else stubs/seed.json). */
    @Synchronized
    fun reset() {
        val text = StubServer::class.java.getResourceAsStream("/seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: File("stubs/seed.json").readText()
        db = Db(gson.fromJson(text, Seed::class.java))
    }

    fun stop() = http.stop(0)

    companion object {
        /** Serves on 127.0.0.1:[port], a free port when 0. */
        fun start(port: Int = 0) = StubServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
        private val PUBLIC = setOf("api/login.php", "api-car-brands.php", "api-car-models.php",
            "api/client-orders.php", "api/register-client-token.php")
    }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix("/")
            if (path.startsWith("uploads/photos/")) {
                val bytes = db.files[path.removePrefix("uploads/photos/")]
                return send(ex, if (bytes != null) 200 else 404, bytes ?: ByteArray(0), "image/jpeg")
            }
            val files = mutableListOf<ByteArray>()
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            val p = form(ex.requestURI.rawQuery) +
                if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=").trim('"'), files)
                else form(body.toString(Charsets.UTF_8))
            val me = db.tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            val (code, reply) = when {
                path !in PUBLIC && me == null -> 401 to fail("Требуется авторизация")
                else -> route(path, ex.requestMethod, p, files, me)?.let { 200 to it } ?: (404 to fail("Не найдено: $path"))
            }
            send(ex, code, gson.toJson(reply).toByteArray(), "application/json; charset=utf-8")
        } catch (e: Exception) {
            send(ex, 500, gson.toJson(fail("Ошибка сервера: $e")).toByteArray(), "application/json; charset=utf-8")
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Fields of a multipart/form-data body; file parts go to [files]. */
    private fun multipart(body: ByteArray, boundary: String, files: MutableList<ByteArray>): Map<String, String> {
        val out = mutableMapOf<String, String>()
        for (part in body.toString(Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("""\bname="([^"]*)"""").find(head)?.groupValues?.get(1) ?: continue
            val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if ("filename=" in head) files += data else out[name] = data.toString(Charsets.UTF_8)
        }
        return out
    }

    private fun Map<String, String>.int(key: String) = this[key]?.toIntOrNull()
    private fun ok(vararg pairs: Pair<String, Any?>) = mapOf<String, Any?>("success" to true, *pairs)
    private fun fail(message: String, vararg pairs: Pair<String, Any?>) = mapOf<String, Any?>("success" to false, "message" to message, *pairs)
    private fun digits(phone: String?) = phone.orEmpty().filter { it.isDigit() }.takeLast(10)

    private fun route(path: String, method: String, p: Map<String, String>, files: List<ByteArray>, me: User?): Any? {
        return when (path) {
            "api/login.php" -> db.users.find { it.username == p["username"] && it.password == p["password"] }?.let { u ->
                val token = UUID.randomUUID().toString().also { db.tokens[it] = u }
                ok("token" to token, "role" to u.role, "userId" to u.id, "username" to u.username, "fullName" to u.fullName)
            } ?: fail("Неверный логин или пароль")
            "api/orders.php" -> if (method == "GET") {
                ok("orders" to db.orders.filter { me!!.role != "master" || it.masterId == me.id }.sortedByDescending { it.id }.map { orderJson(it) })
            } else orderAction(p["action"], p, me!!)
            "api/services.php" -> ok("services" to db.services.filter { !it.additional }
                .map { mapOf("id" to it.id, "name" to it.name, "description" to it.description, "price" to it.price) })
            "api/masters.php" -> ok("masters" to db.users.filter { it.role == "master" }
                .map { mapOf("id" to it.id, "username" to it.username, "name" to it.fullName) })
            "api/centers.php" -> ok("centers" to db.centers.map {
                mapOf("id" to it.id, "name" to it.name, "address" to it.address, "posts_count" to it.postsCount,
                    "work_time_start" to it.workTimeStart, "work_time_end" to it.workTimeEnd)
            })
            "api-car-brands.php" -> ok("brands" to db.brands.map { mapOf("id" to it.id, "name" to it.name) })
            "api-car-models.php" -> ok("models" to db.models.filter { it.brandId == p.int("brand_id") }.map { m ->
                mapOf("id" to m.id, "name" to m.name, "display_name" to "${db.brands.first { it.id == m.brandId }.name} ${m.name}")
            })
            "api/create-order.php" -> createOrder(p)
            "api/calendar-availability.php" -> calendar(p)
            "api/availability.php" -> if (p["action"] == "time_slots") timeSlots(p) else fail("Неизвестное действие")
            "api/upload-photo.php" -> db.orderStage(p.int("stage_id"))?.takeIf { it.first.id == p.int("order_id") }?.let { (o, s) ->
                if (files.isEmpty()) return fail("Нет фото для загрузки")
                val added = files.map { db.addPhoto(o.id, s.id, it) }
                ok("message" to "Загружено фото: ${added.size}", "uploaded" to added.size, "photos" to added.map { photoJson(it) })
            } ?: fail("Этап не найден")
            "api/client-orders.php" -> clientOrders(p)
            "api/register-client-token.php" -> if (p["phone"].isNullOrBlank() || p["fcm_token"].isNullOrBlank()) fail("Нет телефона или токена")
                else ok("message" to "Токен сохранён").also { db.clientTokens[digits(p["phone"])] = p["fcm_token"]!! }
            else -> null
        }
    }

    private fun orderAction(action: String?, p: Map<String, String>, me: User): Any {
        // actions on one stage name it by order_stages.id
        if (action in setOf("remove_stage", "start_stage", "complete_stage")) {
            val (o, s) = db.orderStage(p.int(if (action == "remove_stage") "order_stage_id" else "stage_id")) ?: return fail("Этап не найден")
            val name = db.stage(s.stageId).name
            when (action) {
                "remove_stage" -> {
                    if (s.startedAt != null) return fail("Нельзя удалить начатый этап")
                    o.stages.remove(s)
                    return ok("message" to "Этап «$name» удалён")
                }
                "start_stage" -> {
                    if (s.startedAt != null) return fail("Этап уже начат")
                    if (!db.canStart(o, s)) return fail("Сначала завершите предыдущий этап")
                    s.startedAt = now(); s.startedBy = me.id
                    return if (db.stage(s.stageId).acceptance) ok("message" to "Этап начат. Заполните приёмку автомобиля",
                        "needs_acceptance" to true, "order_id" to o.id, "order_stage_id" to s.id)
                    else ok("message" to "Этап «$name» начат")
                }
                else -> {
                    if (s.startedAt == null || s.completedAt != null) return fail("Этап не в работе")
                    if (db.photosOf(s).isEmpty()) return fail("Сначала загрузите фото результата работы")
                    s.completedAt = now()
                    if (o.stages.all { it.completedAt != null }) o.status = "completed"
                    return ok("message" to "Этап «$name» завершён")
                }
            }
        }
        when (action) {
            "get_stage_photos" -> return ok("photos" to db.photos.filter { it.stageId == p.int("stage_id") }.map { photoJson(it) })
            "delete_photos" -> {
                val ids = gson.fromJson(p["photo_ids"], IntArray::class.java).toSet()
                val gone = db.photos.filter { it.id in ids }
                db.photos.removeAll(gone); gone.forEach { db.files.remove(it.path) }
                return ok("message" to "Удалено фото: ${gone.size}", "deleted" to gone.size)
            }
            "get_free_posts" -> {
                val c = db.center(p.int("center_id")) ?: return fail("Центр не найден")
                return ok("posts" to (1..c.postsCount).map { n ->
                    mapOf("number" to n, "busy" to db.orders.any { it.centerId == c.id && it.status == "in_progress" && it.postNumber == n })
                })
            }
        }
        val o = db.order(p.int("order_id")) ?: return fail("Заказ не найден")
        return when (action) {
            "get_order" -> ok("order" to orderJson(o), "stages" to db.sorted(o).map { stageJson(o, it) })
            "confirm_order", "decline_order" -> if (o.status != "new") fail("Заявка уже обработана") else {
                o.status = if (action == "confirm_order") "confirmed" else "cancelled"
                ok("message" to if (action == "confirm_order") "Заявка подтверждена" else "Заявка отклонена")
            }
            "update_order" -> {
                p["client_name"]?.let { o.clientName = it }
                p["client_phone"]?.let { o.clientPhone = it }
                p["client_email"]?.let { o.clientEmail = it }
                p.int("car_brand_id")?.let { o.carBrandId = it; o.carCustom = null }
                p.int("car_model_id")?.let { o.carModelId = it }
                p["car_model_custom"]?.let { o.carCustom = it; o.carBrandId = 0; o.carModelId = 0 }
                p["car_number"]?.let { o.carNumber = it }
                p["description"]?.let { o.description = it }
                p.int("service_id")?.let { o.serviceId = it }
                p.int("center_id")?.let { o.centerId = it }
                p.int("master_id")?.let { o.masterId = it }
                p.int("post_number")?.let { o.postNumber = it }
                p["start_date"]?.takeIf { it.isNotBlank() }?.let { o.startDate = it }
                ok("message" to "Заказ сохранён")
            }
            "start_work" -> {
                if (o.status != "confirmed") return fail("В работу можно взять только подтверждённый заказ")
                val post = p.int("post_number") ?: o.postNumber
                if (db.orders.any { it !== o && it.status == "in_progress" && it.centerId == o.centerId && it.postNumber == post })
                    return fail("Пост $post занят другим заказом", "post_busy" to true, "center_id" to o.centerId)
                o.status = "in_progress"; o.postNumber = post
                p.int("master_id")?.let { o.masterId = it }
                ok("message" to "Заказ взят в работу")
            }
            "get_available_stages" -> ok("stages" to db.stages.filter { st ->
                !db.isAdditional(st.id) && o.stages.none { it.stageId == st.id }
            }.map { st ->
                val duration = listOfNotNull(st.durationDays.takeIf { it > 0 }?.let { "$it дн." },
                    st.durationHours.takeIf { it > 0 }?.let { "$it ч." }).joinToString(" ")
                mapOf("id" to st.id, "name" to st.name, "duration" to duration, "price" to st.price)
            })
            "add_stage" -> {
                val st = db.stages.find { it.id == p.int("stage_id") } ?: return fail("Этап не найден")
                if (o.stages.any { it.stageId == st.id }) return fail("Этап уже есть в заказе")
                addStages(o, listOf(st.id))
                ok("message" to "Этап «${st.name}» добавлен")
            }
            "get_available_services" -> ok("services" to db.services.filter { sv ->
                sv.additional && sv !in db.additionalWorks(o)
            }.map { sv ->
                val st = sv.stageIds.map { db.stage(it) }
                mapOf("id" to sv.id, "name" to sv.name, "description" to sv.description, "price" to sv.price,
                    "stage_names" to st.joinToString(", ") { it.name }, "total_hours" to st.sumOf { it.durationDays * 24.0 + it.durationHours })
            })
            "add_service" -> {
                val sv = db.service(p.int("service_id"))?.takeIf { it.additional } ?: return fail("Доп. работа не найдена")
                addStages(o, sv.stageIds)
                ok("message" to "Доп. работа «${sv.name}» добавлена")
            }
            "save_acceptance" -> {
                val s = o.stages.find { it.id == p.int("order_stage_id") } ?: return fail("Этап не найден")
                o.acceptance = Acceptance(s.id, gson.fromJson(p["damage_zones"], IntArray::class.java).toList(),
                    gson.fromJson(p["damage_list"], Array<String>::class.java).toList(),
                    gson.fromJson(p["completeness"], Map::class.java), now())
                ok("message" to "Приёмка сохранена")
            }
            else -> fail("Неизвестное действие")
        }
    }

    private fun addStages(o: Order, stageIds: List<Int>) {
        val last = o.stages.maxOfOrNull { it.sortOrder } ?: 0
        stageIds.forEachIndexed { i, id -> o.stages += OrderStage(db.nextStageId++, id, last + i + 1) }
    }

    private fun createOrder(p: Map<String, String>): Any {
        val missing = listOf("client_name" to "имя клиента", "client_phone" to "телефон", "service_id" to "услуга",
            "center_id" to "центр", "start_date" to "дата и время").filter { p[it.first].isNullOrBlank() }
        if (missing.isNotEmpty()) return fail("Не заполнены поля: " + missing.joinToString { it.second })
        val sv = db.service(p.int("service_id"))?.takeIf { !it.additional } ?: return fail("Услуга не найдена")
        val c = db.center(p.int("center_id")) ?: return fail("Центр не найден")
        val o = Order(db.nextOrderId++, "new", p["client_name"]!!, p["client_phone"]!!, p["client_email"],
            p.int("car_brand_id") ?: 0, p.int("car_model_id") ?: 0, null, p["car_number"], "", sv.id, c.id,
            p.int("master_id"), p.int("post_number") ?: 1, p["start_date"], now())
        addStages(o, sv.stageIds)
        db.orders += o
        return ok("message" to "Заявка №${o.id} создана", "order_id" to o.id)
    }

    /** Each day of the month: past, or available / partial / full by the centre's orders against its posts. */
    private fun calendar(p: Map<String, String>): Any {
        val c = db.center(p.int("center_id")) ?: return fail("Центр не найден")
        val month = YearMonth.of(p.int("year")!!, p.int("month")!!)
        val availability = linkedMapOf<Int, String>()
        val byDay = linkedMapOf<Int, List<Map<String, Any?>>>()
        for (d in 1..month.lengthOfMonth()) {
            val date = month.atDay(d)
            val dayOrders = db.orders.filter { it.centerId == c.id && it.status in ACTIVE && db.coversDay(it, date) }
            availability[d] = when {
                date.isBefore(LocalDate.now()) -> "past"
                dayOrders.isEmpty() -> "available"
                dayOrders.size < c.postsCount -> "partial"
                else -> "full"
            }
            if (dayOrders.isNotEmpty()) byDay[d] = dayOrders.map {
                mapOf("car" to listOfNotNull(db.carText(it), it.carNumber).joinToString(" "), "service" to db.service(it.serviceId)?.name,
                    "master" to db.user(it.masterId)?.fullName, "post" to it.postNumber, "status" to it.status)
            }
        }
        return ok("availability" to availability, "posts_count" to c.postsCount, "orders_by_day" to byDay)
    }

    /** The centre's working hours in steps of an hour, with the posts free at each on that date. */
    private fun timeSlots(p: Map<String, String>): Any {
        val c = db.center(p.int("center_id")) ?: return fail("Центр не найден")
        val date = LocalDate.parse(p["date"])
        val wanted = p.int("post_number") ?: 0
        val slots = mutableListOf<Map<String, Any>>()
        var t = date.atTime(LocalTime.parse(c.workTimeStart))
        while (t.isBefore(date.atTime(LocalTime.parse(c.workTimeEnd)))) {
            val busy = db.orders.filter { it.centerId == c.id && it.status in ACTIVE && db.holdsPost(it, t) }.map { it.postNumber }
            val free = (1..c.postsCount).filter { it !in busy }
            slots += mapOf("time" to t.toLocalTime().toString(), "available" to (if (wanted > 0) wanted in free else free.isNotEmpty()),
                "available_posts" to free)
            t = t.plusHours(1)
        }
        return ok("time_slots" to slots)
    }

    private fun clientOrders(p: Map<String, String>): Any {
        val phone = digits(p["phone"]).ifEmpty { return fail("Укажите телефон") }
        val mine = db.orders.filter { digits(it.clientPhone) == phone }
        if (p["action"] == "confirm_acceptance") {
            val a = mine.find { it.id == p.int("order_id") }?.acceptance ?: return fail("Приёмка не найдена")
            a.clientConfirmedAt = now()
            return ok("message" to "Приёмка подтверждена")
        }
        return ok("orders" to mine.sortedByDescending { it.id }.map { clientOrderJson(it) })
    }

    private fun orderJson(o: Order) = mapOf(
        "id" to o.id, "client_name" to o.clientName, "client_phone" to o.clientPhone, "client_email" to o.clientEmail,
        "car_brand_id" to o.carBrandId, "car_model_id" to o.carModelId, "car_brand" to db.carBrand(o), "car_model" to db.carModel(o),
        "car_year" to "", "car_vin" to "", "car_number" to o.carNumber, "description" to o.description, "status" to o.status,
        "service_name" to db.service(o.serviceId)?.name, "master_name" to db.user(o.masterId)?.fullName,
        "center_name" to db.center(o.centerId)?.name, "center_id" to o.centerId, "master_id" to o.masterId,
        "service_id" to o.serviceId, "post_number" to o.postNumber, "start_date" to o.startDate,
        "estimated_end_date" to db.end(o)?.format(FMT), "created_at" to o.createdAt, "progress" to db.progress(o))

    private fun stageJson(o: Order, s: OrderStage) = db.stage(s.stageId).let { st ->
        mapOf("id" to s.id, "orderId" to o.id, "stageId" to st.id, "stageName" to st.name, "durationDays" to st.durationDays,
            "durationHours" to st.durationHours, "sortOrder" to s.sortOrder, "started" to (s.startedAt != null),
            "completed" to (s.completedAt != null), "startedAt" to s.startedAt, "completedAt" to s.completedAt,
            "startedByName" to db.user(s.startedBy)?.fullName, "isBefore" to false, "isAfter" to db.photosOf(s).isNotEmpty(),
            "canStart" to db.canStart(o, s), "isAdditional" to db.isAdditional(st.id), "isAcceptance" to st.acceptance,
            "acceptanceFilled" to (!st.acceptance || o.acceptance?.orderStageId == s.id))
    }

    private fun photoJson(ph: Photo) = mapOf("id" to ph.id, "order_id" to ph.orderId, "stage_id" to ph.stageId,
        "photo_path" to ph.path, "photo_type" to "after", "uploaded_at" to ph.uploadedAt)

    private fun clientOrderJson(o: Order): Map<String, Any?> {
        val st = db.sorted(o)
        val sv = db.service(o.serviceId)
        // the order's own price: its service, plus main stages added beyond the service's own
        val price = (sv?.price ?: 0.0) + st.filter { !db.isAdditional(it.stageId) && sv?.stageIds?.contains(it.stageId) != true }
            .sumOf { db.stage(it.stageId).price }
        val extras = db.additionalWorks(o)
        val schedule = db.schedule(o)
        return mapOf(
            "id" to o.id, "status" to o.status, "client_name" to o.clientName, "car_model" to db.carText(o),
            "car_number" to o.carNumber, "service_name" to sv?.name, "center_name" to db.center(o.centerId)?.name,
            "master_name" to db.user(o.masterId)?.fullName, "post_number" to (o.postNumber ?: 0), "start_date" to o.startDate,
            "estimated_end_date" to db.end(o)?.format(FMT), "created_at" to o.createdAt, "progress" to db.progress(o),
            "total_price" to price, "total_stages" to st.size, "completed_stages" to st.count { it.completedAt != null },
            "current_stage" to st.firstOrNull { it.completedAt == null }?.takeIf { o.status == "in_progress" }?.let { db.stage(it.stageId).name },
            "schedule_status" to schedule?.first, "days_ahead" to (schedule?.second ?: 0), "hours_ahead" to (schedule?.third ?: 0.0),
            "additional_works" to extras.map { mapOf("name" to it.name, "price" to it.price) },
            "additional_total" to extras.sumOf { it.price }, "grand_total" to price + extras.sumOf { it.price },
            "stages" to st.map { s ->
                val stage = db.stage(s.stageId)
                mapOf("name" to stage.name, "description" to stage.description, "started" to (s.startedAt != null),
                    "completed" to (s.completedAt != null), "started_at" to s.startedAt, "completed_at" to s.completedAt,
                    "is_before" to false, "is_after" to db.photosOf(s).isNotEmpty(), "is_additional" to db.isAdditional(s.stageId),
                    "photos" to db.photosOf(s).map { mapOf("path" to it.path, "stage_name" to stage.name, "uploaded_at" to it.uploadedAt) })
            },
            "acceptance" to o.acceptance?.let {
                mapOf("order_id" to o.id, "order_stage_id" to it.orderStageId, "damage_zones" to it.damageZones,
                    "damage_list" to it.damageList, "completeness" to it.completeness, "filled_at" to it.filledAt,
                    "client_confirmed_at" to it.clientConfirmedAt)
            })
    }
}

/** Runs the server alone: `main [port]` (default 8080), printing its base URL. */
fun main(args: Array<String>) {
    val server = StubServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("Stub server (stand-in for the app's PHP server): ${server.baseUrl}")
}
